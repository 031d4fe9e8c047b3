/*
 * Drives the Me tab of the main screen under Robolectric through a MainHarness, which starts the
 * activity, switches tabs, finds popups and keeps a server with coin balances per account. Every
 * test first opens the tab through showMe, or through showMeRich, which logs in and funds the
 * account first. It then taps views by id and waits on server balances, UserConfig values, popups
 * and toasts, because the answers arrive asynchronously. Login must finish before showMe so the
 * header shows the logged-in user, and repeated withdraw taps must be spaced past the button's 500
 * ms guard.
 */
package com.android.sys.pear.ui.fragment

import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.store.UserConfig
import com.android.sys.pear.R
import com.android.sys.pear.dialog.InsufficientShowPopup
import com.android.sys.pear.dialog.LogoutConfirmPopup
import com.android.sys.pear.dialog.TiShowPopup
import com.android.sys.pear.dialog.WechatLoginPopup
import com.android.sys.pear.dialog.WithdrawHintPopup
import com.android.sys.pear.dialog.WithdrawSuccessPopup
import com.android.sys.pear.http.base.HttpManager
import com.android.sys.pear.treasure.login.WechatLoginUtil
import com.android.sys.pear.ui.MainHarness
import com.android.sys.pear.ui.MainHarness.Companion.idle
import com.android.sys.pear.ui.MainHarness.Companion.waitUntil
import com.android.sys.pear.ui.activity.SettingActivity
import com.android.sys.pear.ui.activity.WithdrawRecordActivity
import com.android.sys.pear.wxapi.WXEntryActivity
import com.lxj.xpopup.impl.LoadingPopupView
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The Me tab of the main screen, with its withdraw sections on (myTabConfig). */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class MeFragmentTest {

    /**
     * JUnit creates a new instance for each test, so each test gets its own harness, and tearDown
     * closes it.
     */
    private val h = MainHarness("""{"myTabConfig":{"config":{"show":"1"}}}""", adType = "50003")
    /**
     * Set only by showMe, so a test that reads it earlier fails with
     * UninitializedPropertyAccessException.
     */
    private lateinit var me: View

    @After
    fun tearDown() = h.close()

    /** Starts the main screen and opens its Me tab once the withdraw amounts and the user info have come. */
    private fun showMe() {
        h.start()
        // Index 4 is the Me tab, the same pager position the balance tap in the video tests leads
        // to.
        h.clickTab(4)
        // Takes the first MeFragment among the activity's fragments; requireView throws if its
        // view is not created yet, so this must follow the tab click.
        me = h.activity.supportFragmentManager.fragments.first { it is MeFragment }.requireView()
        // Both values arrive asynchronously, so reading the amounts or the header straight after
        // the tab click would race them.
        waitUntil { text(R.id.k1) == "50" && UserConfig.headImgUrl != null }
    }

    private fun text(id: Int, root: View = me) = root.findViewById<TextView>(id).text.toString()
    /**
     * Asserts that performClick returned true, so tapping a view that has no click listener fails
     * the test instead of passing silently.
     */
    private fun click(id: Int, root: View = me) = assertTrue(root.findViewById<View>(id).performClick())

    /** The latest toast's text: ToastUtils puts it into its own view, DensityUtil.toast into the Toast. */
    private fun toast(): String? {
        // Runs the queued main-looper work first, so a toast posted by a finished callback is
        // already there.
        idle()
        val latest = ShadowToast.getLatestToast() ?: return null
        // getTextOfLatestToast is null for a toast with a custom view, so the fallback takes the
        // first TextView inside that view.
        return ShadowToast.getTextOfLatestToast() ?: h.find(TextView::class.java, latest.view!!)?.text?.toString()
    }

    private fun login(code: String) {
        WechatLoginUtil.getInstance().loginWithWechatCode(code)
        // The server maps a code to the open id "oid_" plus the code, so "rich" becomes
        // "oid_rich"; the wait holds until that id is stored.
        waitUntil { UserConfig.wechatOpenId == "oid_$code" }
    }

    /** The Me tab of a logged-in user with 1,700,000 coins on the server. */
    private fun showMeRich() {
        login("rich")
        h.server.addCoins("oid_rich", 1_700_000)
        // The local balance is set equal to the server's, so client-side balance checks pass and
        // the server deduction starts from the same number.
        UserConfig.userCoin = 1_700_000
        showMe()
    }

    @Test
    fun weChatAnswerLogsInAndTheHeaderShowsNameAndCoins() {
        showMe()
        click(R.id.i0)
        val login = h.find(WechatLoginPopup::class.java)!!
        // The first tap, before the policy box is ticked, is refused with a toast.
        click(R.id.tv_login, login)
        assertEquals("请同意本隐私政策，不然我们无法为您提供服务。", toast())
        click(R.id.iv_agree, login)
        click(R.id.tv_login, login)
        // Robolectric has no WeChat app installed, so even with the policy accepted the login tap
        // fails.
        assertEquals("您未安装微信APP！", toast())

        // Creates the WeChat callback activity directly and feeds it responses as the SDK would.
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java).create().get()
        entry.onResp(SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_USER_CANCEL })
        assertEquals("登录失败", toast())
        assertNull(UserConfig.wechatOpenId)

        h.server.addCoins(null, 33_000)      // earned before login: the WeChat account keeps them
        entry.onResp(SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK; code = "abc" })
        waitUntil { UserConfig.wechatOpenId == "oid_abc" }
        assertEquals(UserConfig.userNick, text(R.id.A1))
        assertEquals(33_000, h.server.coins("oid_abc"))
        // The rate is 33,000 coins per yuan: 33,000 shows as 1.00, and 50,000 later shows as
        // 50,000 / 33,000 ≈ 1.515, rounded to 1.52.
        assertEquals("33000≈1.00元", text(R.id.e1))
    }

    @Test
    fun withdrawDeductsCoinsOnTheServerShowsSuccessAndTheHistoryListsIt() {
        showMeRich()
        // m selects a withdraw amount and z1 submits it.
        click(R.id.m)
        click(R.id.z1)
        // The loading popup stays up while the request is pending and is gone once the answer has
        // come.
        assertNotNull(h.find(LoadingPopupView::class.java))
        waitUntil { h.find(WithdrawSuccessPopup::class.java) != null }
        // 1,700,000 − 1,650,000 = 50,000, so the chosen amount costs 1,650,000 coins, which is 50
        // yuan at 33,000 coins per yuan.
        assertEquals(50_000, h.server.coins("oid_rich"))
        assertEquals("50000≈1.52元", text(R.id.e1))
        assertNull(h.find(LoadingPopupView::class.java))

        // B1 starts the history activity; the captured intent is replayed through Robolectric to
        // build it.
        click(R.id.B1)
        val record = Robolectric.buildActivity(WithdrawRecordActivity::class.java,
            shadowOf(h.activity).nextStartedActivity).setup().get()
        val list = record.findViewById<RecyclerView>(R.id.rv_record)
        waitUntil { list.adapter!!.itemCount == 1 }
        // Fixed bounds make the RecyclerView create its children; without a layout, getChildAt(0)
        // would be null.
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        assertEquals("50元", text(R.id.tv_record_cash, list.getChildAt(0)))
        assertEquals("50元", text(R.id.tv_record_name, list.getChildAt(0)))

        // Another withdraw whose answer comes after the screen was recreated (this tab's view destroyed):
        // the answer still switches the withdraw guides off
        UserConfig.isShowWithdrawGuideMe = true
        // Brings the account back to 1,700,000 so the same withdraw can succeed again.
        h.server.addCoins("oid_rich", 1_650_000)
        UserConfig.userCoin = 1_700_000
        // Waits past the button's 500 ms guard against repeated taps.
        Thread.sleep(600)
        click(R.id.z1)
        assertNotNull(h.find(LoadingPopupView::class.java))
        // Recreating while the request is pending destroys this tab's view before the answer comes
        // back.
        h.activity.recreate()
        waitUntil { h.server.coins("oid_rich") == 50_000 }
        waitUntil { !UserConfig.isShowWithdrawGuideMe }
    }

    /** With the server unreachable, a withdraw and a WeChat login answer end in failure instead of waiting. */
    @Test
    fun withdrawAndLoginEndWhenTheServerIsUnreachable() {
        showMeRich()
        // Later requests go to a loopback port that refuses connections, so they fail at once
        // instead of timing out.
        System.setProperty("pear.server", "127.0.0.1:1") // refused
        click(R.id.m)
        click(R.id.z1)
        assertNotNull(h.find(LoadingPopupView::class.java))
        // The loading popup must close by itself after the failure, with no success popup.
        waitUntil { h.find(LoadingPopupView::class.java) == null }
        assertNull(h.find(WithdrawSuccessPopup::class.java))

        WechatLoginUtil.getInstance().loginWithWechatCode("abc")
        waitUntil { toast() == "登录失败" }
        // A failed login keeps the account that was already logged in.
        assertEquals("oid_rich", UserConfig.wechatOpenId)
    }

    @Test
    fun withdrawButtonChecksLoginAmountAndBalanceBeforeAnyServerCall() {
        showMe()
        click(R.id.z1)
        // Without an open id the tap opens the login popup before any request is made.
        assertNotNull(h.find(WechatLoginPopup::class.java))

        // Sets an open id that has no coins, with no server round trip.
        UserConfig.wechatOpenId = "oid_poor"
        Thread.sleep(600) // the button ignores taps within 500 ms (wall clock)
        click(R.id.z1)
        // With no amount selected, the tap ends in a toast.
        assertEquals("请选择提现金额", toast())

        click(R.id.m)
        Thread.sleep(600)
        click(R.id.z1)
        // With an amount selected but too few local coins, the insufficient popup shows and no
        // loading popup appears, so no request was sent.
        assertNotNull(h.find(InsufficientShowPopup::class.java))
        assertNull(h.find(LoadingPopupView::class.java))

        // r1 opens the withdraw hint popup.
        click(R.id.r1)
        assertNotNull(h.find(WithdrawHintPopup::class.java))
    }

    /** Fast rows: pending, then refused by the server for too few coins (its video pays coins), then used up elsewhere. */
    @Test
    fun fastWithdrawRowsFollowTheServersAnswers() {
        login("fast")
        UserConfig.loginTimes = 1
        showMe()
        val rows = me.findViewById<RecyclerView>(R.id.M0)
        // Waiting for three laid-out children, not just three adapter items, lets getChildAt find
        // each row.
        waitUntil { rows.adapter?.itemCount == 3 && rows.childCount == 3 }
        fun button(i: Int) = rows.getChildAt(i).findViewById<TextView>(R.id.b1)
        // Only the first fast row can be withdrawn; the other two are still pending.
        assertEquals(listOf("可提现", "待提现", "待提现"), (0..2).map { button(it).text.toString() })
        button(1).performClick()
        assertEquals("还未满足提现要求，继续加油哦", toast())

        button(0).performClick()          // 0.3 yuan needs 9900 coins: the server answers 20005
        waitUntil { h.find(InsufficientShowPopup::class.java) != null }
        click(R.id.iv_continue_video, h.find(InsufficientShowPopup::class.java)!!)
        h.watchAd()                          // the reward ad
        // The reward ad pays 500 coins, credited both on the server and locally.
        waitUntil { h.server.coins("oid_fast") == 500 && UserConfig.userCoin == 500 }

        // The same account takes the row on another device: this screen's row is stale, the server answers 20012.
        h.server.addCoins("oid_fast", 9400)
        // 500 + 9,400 = 9,900, exactly the cost of the 0.3 row, so this direct call on row f1
        // drains the account to 0 and takes the row.
        HttpManager.getTransfersCall("f1", 0.3) { _, _ -> }
        waitUntil { h.server.coins("oid_fast") == 0 }
        Thread.sleep(600)
        button(0).performClick()
        waitUntil { h.find(TiShowPopup::class.java) != null && button(0).text == "已提现" }
        assertNull(h.find(WithdrawSuccessPopup::class.java))
        h.find(TiShowPopup::class.java)!!.dismiss()
        // performClick returns false when no click listener is set, so the used row's button no
        // longer responds and opens no popup.
        assertFalse(button(0).performClick())
        assertNull(h.find(TiShowPopup::class.java))
    }

    @Test
    fun settingsSwitchesPersistAndAccountCancelSubmits() {
        showMe()
        // c0 starts SettingActivity; its intent is captured and used to build it.
        click(R.id.c0)
        val intent = shadowOf(h.activity).nextStartedActivity
        assertEquals(SettingActivity::class.java.name, intent.component!!.className)
        val setting = Robolectric.buildActivity(SettingActivity::class.java, intent).setup().get()
        // The pullet switch starts checked.
        assertTrue(setting.findViewById<CompoundButton>(R.id.sw_pullet).isChecked)
        setting.findViewById<CompoundButton>(R.id.sw_pullet).performClick()
        setting.findViewById<CompoundButton>(R.id.sw_custom_notify).performClick()
        assertFalse(UserConfig.isOpenPullet)
        assertTrue(UserConfig.isOpenCustomNotify)
        // A second instance built from the same intent shows the values saved by the first.
        val again = Robolectric.buildActivity(SettingActivity::class.java, intent).setup().get()
        assertFalse(again.findViewById<CompoundButton>(R.id.sw_pullet).isChecked)
        assertTrue(again.findViewById<CompoundButton>(R.id.sw_custom_notify).isChecked)

        click(R.id.tv_logout, again.window.decorView)
        // The logout button opens a confirm popup in the settings window; confirming submits the
        // cancellation.
        click(R.id.tv_logout_confirm, h.find(LogoutConfirmPopup::class.java, again.window.decorView)!!)
        idle()
        assertTrue(UserConfig.isSubmitLogout)
        assertEquals("申请已提交，请等待处理", toast())
        // After the confirmation the popup is gone.
        assertNull(h.find(LogoutConfirmPopup::class.java, again.window.decorView))
    }
}
