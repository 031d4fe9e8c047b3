package com.android.sys.pear.ui.fragment

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.store.UserConfig
import app.task.config.SignInConfig
import com.android.sys.pear.R
import com.android.sys.pear.bean.config.CloudConfig
import com.android.sys.pear.dialog.InsufficientShowPopup
import com.android.sys.pear.dialog.LogoutConfirmPopup
import com.android.sys.pear.dialog.WechatLoginPopup
import com.android.sys.pear.dialog.WithdrawHintPopup
import com.android.sys.pear.dialog.WithdrawSuccessPopup
import com.android.sys.pear.treasure.login.WechatLoginUtil
import com.android.sys.pear.ui.MainHarness.Companion.idle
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
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubs.server.PearServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class MeFragmentTest {

    private val server = PearServer()
    private lateinit var activity: FragmentActivity
    private lateinit var me: View

    @Before
    fun setUp() {
        System.setProperty("pear.server", "127.0.0.1:" + server.start(0))
        UserConfig.clear()
        SignInConfig.clear()
        CloudConfig.pareConfigJson("""{"myTabConfig":{"config":{"show":"1"}}}""")
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("pear.server")
    }

    /** Lets the IO coroutines answer and the main looper (and its frame clock) run their callbacks. */
    private fun waitFor(what: String, cond: () -> Boolean) {
        repeat(250) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); if (cond()) return; Thread.sleep(20) }
        fail("timed out: $what")
    }

    private fun showMe() {
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = MeFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        me = fragment.requireView()
        waitFor("common amounts") { text(R.id.k1) == "50" }
    }

    private fun text(id: Int, root: View = me) = root.findViewById<TextView>(id).text.toString()
    private fun click(id: Int, root: View = me) = assertTrue(root.findViewById<View>(id).performClick())

    /** The latest toast's text: ToastUtils puts it into its own view, DensityUtil.toast into the Toast. */
    private fun toast(): String? {
        idle()
        val latest = ShadowToast.getLatestToast() ?: return null
        return ShadowToast.getTextOfLatestToast() ?: (find(latest.view!!) { it is TextView } as TextView?)?.text?.toString()
    }

    private inline fun <reified T : View> popup(): T? = find(activity.window.decorView) { it is T } as T?

    private fun find(root: View, match: (View) -> Boolean): View? {
        if (match(root)) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), match)?.let { return it }
        return null
    }

    @Test
    fun weChatAnswerLogsInAndTheHeaderShowsNameAndCoins() {
        showMe()
        click(R.id.i0)
        val login = popup<WechatLoginPopup>()!!
        click(R.id.tv_login, login)
        assertEquals("请同意本隐私政策，不然我们无法为您提供服务。", toast())
        click(R.id.iv_agree, login)
        click(R.id.tv_login, login)
        assertEquals("您未安装微信APP！", toast())

        val entry = Robolectric.buildActivity(WXEntryActivity::class.java).create().get()
        entry.onResp(SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_USER_CANCEL })
        assertEquals("登录失败", toast())
        assertNull(UserConfig.wechatOpenId)

        entry.onResp(SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK; code = "abc" })
        waitFor("login") { UserConfig.wechatOpenId == "oid_abc" }
        assertTrue(UserConfig.userNick!!.startsWith("用户"))
        assertEquals(UserConfig.userNick, text(R.id.A1))
        assertEquals("0≈0.00元", text(R.id.e1))
    }

    @Test
    fun withdrawDeductsCoinsOnTheServerShowsSuccessAndTheHistoryListsIt() {
        WechatLoginUtil.getInstance().loginWithWechatCode("rich")
        waitFor("login") { UserConfig.wechatOpenId == "oid_rich" }
        server.addCoins("oid_rich", 1_700_000)
        UserConfig.userCoin = 1_700_000
        showMe()
        click(R.id.m)
        click(R.id.z1)
        assertNotNull(popup<LoadingPopupView>())
        waitFor("success popup") { popup<WithdrawSuccessPopup>() != null }
        assertEquals(50_000, server.coins("oid_rich"))
        assertEquals("50000≈1.52元", text(R.id.e1))
        assertNull(popup<LoadingPopupView>())

        click(R.id.B1)
        val record = Robolectric.buildActivity(WithdrawRecordActivity::class.java,
            shadowOf(activity).nextStartedActivity).setup().get()
        val list = record.findViewById<RecyclerView>(R.id.rv_record)
        waitFor("history") { list.adapter!!.itemCount == 1 }
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        assertEquals("50元", text(R.id.tv_record_cash, list.getChildAt(0)))
        assertEquals("50元", text(R.id.tv_record_name, list.getChildAt(0)))
    }

    @Test
    fun withdrawButtonChecksLoginAmountAndBalanceBeforeAnyServerCall() {
        showMe()
        click(R.id.z1)
        assertNotNull(popup<WechatLoginPopup>())

        UserConfig.wechatOpenId = "oid_poor"
        Thread.sleep(600) // the button ignores taps within 500 ms (wall clock)
        click(R.id.z1)
        assertEquals("请选择提现金额", toast())

        click(R.id.m)
        Thread.sleep(600)
        click(R.id.z1)
        assertNotNull(popup<InsufficientShowPopup>())
        assertNull(popup<LoadingPopupView>())

        click(R.id.r1)
        assertNotNull(popup<WithdrawHintPopup>())
    }

    @Test
    fun fastWithdrawRowsGoFromPendingToWithdrawableToDone() {
        WechatLoginUtil.getInstance().loginWithWechatCode("fast")
        waitFor("login") { UserConfig.wechatOpenId == "oid_fast" }
        server.addCoins("oid_fast", 9900)
        UserConfig.loginTimes = 1
        showMe()
        val rows = me.findViewById<RecyclerView>(R.id.M0)
        waitFor("fast rows") { rows.adapter?.itemCount == 3 && rows.childCount == 3 }
        fun button(i: Int) = rows.getChildAt(i).findViewById<TextView>(R.id.b1)
        assertEquals(listOf("可提现", "待提现", "待提现"), (0..2).map { button(it).text.toString() })
        button(1).performClick()
        assertEquals("还未满足提现要求，继续加油哦", toast())

        button(0).performClick()
        waitFor("success popup") { popup<WithdrawSuccessPopup>() != null }
        assertEquals(0, server.coins("oid_fast"))
        waitFor("row done") { button(0).text == "已提现" }
        popup<WithdrawSuccessPopup>()!!.dismiss()
        assertFalse(button(0).performClick())
        assertNull(popup<WithdrawSuccessPopup>())
    }

    @Test
    fun settingsSwitchesPersistAndAccountCancelSubmits() {
        showMe()
        click(R.id.c0)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(SettingActivity::class.java.name, intent.component!!.className)
        val setting = Robolectric.buildActivity(SettingActivity::class.java, intent).setup().get()
        assertTrue(setting.findViewById<CompoundButton>(R.id.sw_pullet).isChecked)
        setting.findViewById<CompoundButton>(R.id.sw_pullet).performClick()
        setting.findViewById<CompoundButton>(R.id.sw_custom_notify).performClick()
        assertFalse(UserConfig.isOpenPullet)
        assertTrue(UserConfig.isOpenCustomNotify)
        val again = Robolectric.buildActivity(SettingActivity::class.java, intent).setup().get()
        assertFalse(again.findViewById<CompoundButton>(R.id.sw_pullet).isChecked)
        assertTrue(again.findViewById<CompoundButton>(R.id.sw_custom_notify).isChecked)

        click(R.id.tv_logout, again.window.decorView)
        activity = again
        click(R.id.tv_logout_confirm, popup<LogoutConfirmPopup>()!!)
        idle()
        assertTrue(UserConfig.isSubmitLogout)
        assertEquals("申请已提交，请等待处理", toast())
        assertNull(popup<LogoutConfirmPopup>())
    }
}
