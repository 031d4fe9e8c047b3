package com.android.sys.pear.http.base

import app.store.ResetConfig
import app.store.UserConfig
import app.task.config.SignInConfig
import com.android.sys.pear.moreplay.bean.ObtainCashReq
import com.android.sys.pear.treasure.bean.ObtainCoinParams
import com.android.sys.pear.treasure.task.TaskManager
import com.android.sys.pear.ui.MainHarness.Companion.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.PearServer

/** The replacement server's coin, sign-in, withdraw and more-play rules, reached through HttpManager. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class BackendRulesTest {
    private val server = PearServer()

    @Before
    fun setUp() {
        System.setProperty("pear.server", "127.0.0.1:" + server.start(0))
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("pear.server")
    }

    /** Runs [call] and returns what its callback was given. */
    private fun <T> await(call: ((T) -> Unit) -> Unit): T {
        val box = mutableListOf<T>()
        call { box += it }
        waitUntil { box.isNotEmpty() }
        return box[0]
    }

    private fun login(code: String): String {
        val (ok, user) = await { cb -> HttpManager.userLoginWechat(code) { s, d -> cb(s to d) } }
        assertEquals(true, ok)
        UserConfig.wechatOpenId = user!!.wechat_openid
        return user.wechat_openid!!
    }

    private fun completeTask(type: Int, params: ObtainCoinParams? = null): Int? = await { cb ->
        TaskManager.onTaskComplete(type, params, object : TaskManager.TaskCallback {
            override fun onCoinGranted(coin: Int) = cb(coin)
            override fun onFailed() = cb(null)
        })
    }

    @Test
    fun coinGrantsKeepLimitsAndWithdrawDeducts() {
        val openId = login("rules")
        TaskManager.flushTaskList()
        waitUntil { SignInConfig.taskData.isNotEmpty() }

        // New-user red packet: once, then refused; the double re-grants the last grant once.
        assertEquals(9900, completeTask(6))
        assertEquals(null, completeTask(6))
        assertEquals(9900, completeTask(6, ObtainCoinParams(6, needCheckLast = true)))
        assertEquals(null, completeTask(6, ObtainCoinParams(6, needCheckLast = true)))
        assertEquals(19800, UserConfig.userCoin)

        // Sign-in: day 1 once a day; a second check the same day grants nothing.
        ResetConfig.isSignInToday = false
        await<Unit> { cb -> TaskManager.checkAndSignIn { cb(Unit) } }
        ResetConfig.isSignInToday = false
        TaskManager.checkAndSignIn { throw AssertionError("signed twice") }
        waitUntil { ResetConfig.isSignInToday }
        assertEquals(19900, server.coins(openId))

        // 0.3 yuan costs 9900 coins (33000 = 1 yuan); the fast row is used up after once; 50 yuan is too much.
        val (code, user) = await { cb -> HttpManager.getTransfersCall("f1", 0.3) { c, d -> cb(c to d) } }
        assertEquals(0, code)
        assertEquals(10000, user!!.coin)
        val refused = listOf("f1" to 0.3, "c50" to 50.0).map { (id, amount) ->
            await { cb -> HttpManager.getTransfersCall(id, amount) { c, _ -> cb(c) } }
        }
        assertEquals(listOf(1, 2), refused)
        assertEquals(10000, server.coins(openId))
        val history = await { cb -> HttpManager.getWithdrawHistory { _, d -> cb(d) } }
        assertEquals(listOf("0.3"), history!!.map { it.cash })
    }

    @Test
    fun morePlayStopsAtDailyLimitAndDoubleAddsOnlyTheExtra() {
        val openId = login("play")
        val codes = (1..11).map {
            await { cb -> HttpManager.morePlayObtainCoin(ObtainCashReq(openId, 302, null, null, null)) { cb(it!!.code) } }
        }
        assertEquals(List(10) { 0 } + 20017, codes)
        val double = await { cb -> HttpManager.obtainCoin(ObtainCashReq(openId, 302, null, "ad", "t1", 1)) { cb(it!!) } }
        assertEquals(0, double.code)
        assertEquals(150, double.detail!!.coin)
        assertEquals(10, double.detail!!.used_count)
        assertEquals(11 * 150, server.coins(openId))
    }
}
