package core.common.module.feature.moreplay

import com.android.sys.pear.moreplay.bean.ActiveMissionDetailResp
import com.android.sys.pear.moreplay.bean.ObtainCashResp

/** What MorePlayPresenter reports to a more-play game. */
interface MorePlayView {
    fun onMissionLoaded(missions: List<ActiveMissionDetailResp>)

    fun onMissionFailed()

    /** needDouble 1 = the coins of a double; coin = the base coins shown with them. */
    fun onObtainSuccess(detail: ObtainCashResp, needDouble: Int, coin: Int)

    fun onObtainFailed()

    /** The day's limit is reached (code 20017). */
    fun onObtainLimited()
}
