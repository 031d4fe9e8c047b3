/*
 * Full-page dialog offering a video for this round's coins. It wires only the watch button, which
 * closes the dialog and then tells the PockMissionListener given at construction.
 */
package core.common.module.feature.moreplay.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.android.sys.pear.R

/** The full-page offer to watch a video for this round's coins. */
class FpLottieDialogFragment(private val listener: PockMissionListener) : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.mp_dialog_fp_lottie, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.tv_fp_watch).setOnClickListener {
            // The dialog is dismissed before the callback, so the listener runs with this dialog
            // already closing.
            dismissAllowingStateLoss()
            listener.onPockMissionClick()
        }
    }
}
