// Stand-in for the Douyin content SDK (com.bytedance.sdk.dp.IDPWidget): a content widget shown through its fragment.
package com.bytedance.sdk.dp;

import androidx.fragment.app.Fragment;

public interface IDPWidget {
    Fragment getFragment();

    void pause();

    void resume();

    /** Loads the content anew. */
    void refresh();
}
