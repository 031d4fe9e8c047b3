package core.common.module.feature.moreplay.dialog

import com.android.sys.pear.moreplay.bean.ActiveMissionDetailResp
import com.android.sys.pear.moreplay.bean.ObtainCashResp

/** The video ("pock") mission was chosen. */
interface PockMissionListener {
    fun onPockMissionClick()
}

/** The choices of the gain-coin dialog. */
interface AdDoubleListener {
    /** position: the base coins to show with the doubled ones. */
    fun onAdDoubleClicked(mission: ActiveMissionDetailResp, position: Int)

    fun onCashObtainedClose(resp: ObtainCashResp, mission: ActiveMissionDetailResp)
}
