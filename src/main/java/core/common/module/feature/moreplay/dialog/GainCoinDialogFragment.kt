/*
 * Dialog that shows the coins of one ObtainCashResp and lets the user either double them or close.
 * Both buttons dismiss the dialog first and then report to the AdDoubleListener given at
 * construction, along with the mission it was built with. The double path hands on only the coin
 * count; the close path hands on the whole response.
 */
package core.common.module.feature.moreplay.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.android.sys.pear.R
import com.android.sys.pear.moreplay.bean.ActiveMissionDetailResp
import com.android.sys.pear.moreplay.bean.ObtainCashResp

/** Shows the coins won and offers to double them by watching a video. */
class GainCoinDialogFragment(
    private val resp: ObtainCashResp,
    private val mission: ActiveMissionDetailResp,
    private val listener: AdDoubleListener
) : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.mp_dialog_gain_coin, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The coin count is shown as plain digits, so 50 becomes "50".
        view.findViewById<TextView>(R.id.tv_gain_coin).text = resp.coin.toString()
        view.findViewById<View>(R.id.tv_gain_double).setOnClickListener {
            dismissAllowingStateLoss()
            // resp.coin fills the listener's position argument, which that interface reads as the
            // base coins shown beside the doubled ones.
            listener.onAdDoubleClicked(mission, resp.coin)
        }
        view.findViewById<View>(R.id.iv_gain_close).setOnClickListener {
            dismissAllowingStateLoss()
            listener.onCashObtainedClose(resp, mission)
        }
    }
}
