/*
 * Dialog that only inflates the loading layout and has no buttons or timer, so whoever shows it
 * must also dismiss it.
 */
package core.common.module.feature.moreplay.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.android.sys.pear.R

/** Shown while the reward video loads. */
class LoadingDialogFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.mp_dialog_loading, container, false)
}
