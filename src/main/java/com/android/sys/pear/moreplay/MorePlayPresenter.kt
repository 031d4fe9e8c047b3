/*
 * Presents a screen's mission config and coin-claim flows by building request beans, sending them
 * through HttpManager and turning each reply into calls on the view. Each request adds the WeChat
 * open id from UserConfig only when it is non-empty. Replies arrive in callbacks that branch on a
 * null body and then on the response code. Codes 0, 20014 and 20016 count as success, 20017 as a
 * limit, and any other code as failure. Every non-zero code is also sent to EventTracker under the
 * event "unusal_case".
 */
package com.android.sys.pear.moreplay

import com.android.sys.pear.base.App
import com.android.sys.pear.http.base.HttpManager
import com.android.sys.pear.moreplay.bean.ActiveMissionReq
import com.android.sys.pear.moreplay.bean.ActiveMissionResp
import com.android.sys.pear.moreplay.bean.BaseWithdrawBean
import com.android.sys.pear.moreplay.bean.ObtainCashReq
import com.android.sys.pear.moreplay.bean.ObtainCashResp

import framework.core.mvp.base.BasePresenter
import core.common.module.feature.moreplay.MorePlayView
import lib.app.core.feature.track.EventTracker
import app.store.UserConfig

import ui.widget.toast.CustomToast

class MorePlayPresenter(view: MorePlayView) : BasePresenter<MorePlayView>(view) {

    /**
     * Sends the package name, the optional open id and actType. Only a non-null reply with code 0
     * reaches onMissionLoaded with its detail; a null reply and every non-zero code both end in
     * onMissionFailed.
     */
    fun loadMissionConfig(actType: Int) {
        val reqBody = ActiveMissionReq(App.context.packageName, null)
        // An empty open id leaves the field as the constructor set it, here null.
        if (UserConfig.wechatOpenId != ""){
            reqBody.wechat_open_id = UserConfig.wechatOpenId
        }
        reqBody.act_type = actType

        HttpManager.morePlayActiveMission(reqBody) { resp: ActiveMissionResp? ->
            when {
                resp == null -> {
                    view.onMissionFailed()
                }
                resp.code == 0 -> {
                    view.onMissionLoaded(resp.detail)
                }
                else -> {
                    view.onMissionFailed()
                }
            }
        }
    }

    /**
     * Claim without ad data, sent to the morePlayObtainCoin endpoint. On success the view always
     * gets 0 for both the doubling flag and the coin count.
     */
    fun obtainCoin(actType: Int) {
        val obtainCashReq = ObtainCashReq(
            null,
            actType,
            null,
            null,
            null
        )
        if (UserConfig.wechatOpenId != ""){
            obtainCashReq.wechat_open_id = UserConfig.wechatOpenId
        }

        HttpManager.morePlayObtainCoin(obtainCashReq) {withdrawBaseBean: BaseWithdrawBean<ObtainCashResp>? ->
            when {
                withdrawBaseBean == null -> {
                    // Only this variant shows a toast on a null reply, before it calls
                    // onObtainFailed.
                    CustomToast.makeText(App.context, "获取奖励异常，请稍后再试").show()
                    view.onObtainFailed()
                }
                else -> {
                    // 20014 and 20016 are reported but still handled as a successful result
                    when (withdrawBaseBean.code) {
                        0 -> {
                            view.onObtainSuccess(withdrawBaseBean.detail!!, 0, 0)
                        }
                        20014 -> {
                            EventTracker.track("unusal_case", "err_code" to "qn_${withdrawBaseBean.code}")
                            view.onObtainSuccess(withdrawBaseBean.detail!!, 0, 0)
                        }
                        20016 -> {
                            EventTracker.track("unusal_case", "err_code" to "qn_${withdrawBaseBean.code}")
                            view.onObtainSuccess(withdrawBaseBean.detail!!, 0, 0)
                        }
                        // 20017 goes to onObtainLimited instead of onObtainFailed, so the view can
                        // tell a limit from an error.
                        20017 -> {
                            EventTracker.track("unusal_case", "err_code" to "qn_${withdrawBaseBean.code}")
                            view.onObtainLimited()
                        }
                        else -> {
                            // Codes handled by a branch above are logged with a "qn_" prefix, but
                            // other codes are not. For example, 20017 logs "qn_20017" while 500
                            // logs "500".
                            EventTracker.track("unusal_case", "err_code" to "${withdrawBaseBean.code}")
                            view.onObtainFailed()
                        }
                    }
                }
            }
        }
    }

    /**
     * Claim tied to a rewarded ad, sent to HttpManager.obtainCoin. needDouble and coin are not
     * changed here and are passed straight to onObtainSuccess.
     */
    fun obtainCoin(
        actType: Int,
        price: Float?,
        rewardAdId: String,
        rewardTransId: String,
        needDouble: Int,
        coin: Int) {
        val obtainCashReq = ObtainCashReq(
            null,
            actType,
            price,
            rewardAdId,
            rewardTransId,
            needDouble
        )
        if (UserConfig.wechatOpenId != ""){
            obtainCashReq.wechat_open_id = UserConfig.wechatOpenId
        }
        // The price goes into the constructor and is also copied to ecpm when it is non-null. A
        // null price leaves ecpm as the constructor set it.
        if (price != null) {
            obtainCashReq.ecpm = price
        }

        HttpManager.obtainCoin(obtainCashReq) {
            when {
                // A null reply here calls onObtainFailed and shows no toast.
                it == null -> {
                    view.onObtainFailed()
                }
                else -> {
                    // 20014 and 20016 are reported but still handled as a successful result
                    when (it.code) {
                        0 -> {
                            view.onObtainSuccess(it.detail!!, needDouble, coin)
                        }
                        20014 -> {
                            EventTracker.track("unusal_case", "err_code" to "qn_${it.code}")
                            view.onObtainSuccess(it.detail!!, needDouble, coin)
                        }
                        20016 -> {
                            EventTracker.track("unusal_case", "err_code" to "qn_${it.code}")
                            view.onObtainSuccess(it.detail!!, needDouble, coin)
                        }
                        20017 -> {
                            EventTracker.track("unusal_case", "err_code" to "qn_${it.code}")
                            view.onObtainLimited()
                        }
                        else -> {
                            EventTracker.track("unusal_case", "err_code" to "${it.code}")
                            view.onObtainFailed()
                        }
                    }
                }
            }
        }
    }

}
