/*
 * Shows the coin-income layout as a dialog and closes it by itself ten seconds after its view is
 * made.
 */
package core.common.module.feature.moreplay.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.android.sys.pear.R

/** "Coins arriving" while the grant is asked for; ends itself if no answer closes it. */
class CoinIncomeLottieDialogFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.mp_dialog_coin_income, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // dismissAllowingStateLoss lets this timed close run even after the host has saved its
        // state, where a plain dismiss would throw.
        view.postDelayed({ dismissAllowingStateLoss() }, TIMEOUT)
    }

    companion object {
        const val TIMEOUT = 10_000L
    }
}
