package sdk.app.main.core.reward.callback

import com.android.sys.pear.moreplay.bean.ObtainCashResp

/** Told when the coin result dialog closes. */
interface CoinCallback {
    fun onClosed(resp: ObtainCashResp)
}
