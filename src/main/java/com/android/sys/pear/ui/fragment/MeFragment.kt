/*
 * Builds the profile screen: avatar, nickname and coin balance, three withdrawal amount tabs, and
 * a fast-withdraw list bound through FastWithdrawAdapter. initView wires the clicks and starts
 * three loads: user info from UserConfig, circle progress followed by the fast list, and the tab
 * amounts with their ids. The chosen tab is held in amount and selectedId. withdraw is shared by
 * the main button and the adapter's ready rows. EventBus messages, registered only while the view
 * exists, refresh the coins, user info and fast list, and a withdrawal posts its new coin count
 * back through the same bus.
 */
package com.android.sys.pear.ui.fragment

import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.android.sys.pear.R
import com.android.sys.pear.base.App
import com.android.sys.pear.bean.config.CloudConfig
import com.android.sys.pear.dialog.InsufficientShowPopup
import com.android.sys.pear.dialog.TiShowPopup
import com.android.sys.pear.dialog.WechatLoginPopup
import com.android.sys.pear.dialog.WithdrawHintPopup
import com.android.sys.pear.dialog.WithdrawSuccessPopup
import com.android.sys.pear.http.base.HttpManager
import com.android.sys.pear.treasure.task.TaskManager
import com.android.sys.pear.ui.activity.SettingActivity
import com.android.sys.pear.ui.activity.WithdrawRecordActivity
import com.android.sys.pear.uitls.setLimitClickListener
import com.android.sys.pear.uitls.setVisibleOrGone
import com.blankj.utilcode.util.ToastUtils
import com.ixvolin.shiranui.main.TrackUtil
import adsdk.core.common.util.DensityUtil
import app.event.TagMessage
import lib.app.core.feature.track.EventTracker
import app.task.config.SignInConfig
import app.store.PureModeConfig
import app.store.UserConfig
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.lxj.xpopup.XPopup
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.math.RoundingMode
import java.text.DecimalFormat

class MeFragment : Fragment(), View.OnClickListener {

    /**
     * Stays 0.0 until a tab is picked, because selectTab(-1) leaves it unchanged. The withdraw
     * button checks for 0.0 to ask for a choice.
     */
    private var amount: Double = 0.0
    /**
     * Filled from the type-1 withdraw list in server order. It is empty until that call answers.
     */
    private val withdrawIds = arrayListOf<String>()
    /**
     * An empty string until a tab is chosen, or when no id has loaded yet for the chosen index.
     */
    private var selectedId = ""

    /**
     * Routes clicks for the views wired in initView. The withdraw button at z1 has its own
     * listener there.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.m -> {
                selectTab(0)
            }
            R.id.n -> {
                selectTab(1)
            }
            R.id.o -> {
                selectTab(2)
            }
            R.id.r1 -> {
                EventTracker.track("mine_page", "action" to "receive_help")
                context?.let {
                    XPopup.Builder(it).asCustom(WithdrawHintPopup(it)).show()
                }
            }
            // Avatar and nickname clicks only act when no WeChat id is stored, and then open the
            // full-screen-width login popup.
            R.id.i0, R.id.A1 -> {
                if (UserConfig.wechatOpenId.isNullOrEmpty()) {
                    context?.let {
                        XPopup.Builder(it).popupWidth(DensityUtil.getScreenSize(App.context).x)
                            .asCustom(WechatLoginPopup(it)).show()
                    }
                }
            }
            R.id.c0 -> {
                EventTracker.track("mine_page", "action" to "sys_set")
                startActivity(Intent(activity, SettingActivity::class.java))
            }
            R.id.B1 -> {
                startActivity(Intent(activity, WithdrawRecordActivity::class.java))
                EventTracker.track("mine_page", "action" to "receive_note")
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =LayoutInflater.from(context).inflate(R.layout.layout_fragment_my, null, false)

    /**
     * Pairs with the register in onViewCreated, so handlers run only while a view exists and their
     * requireView calls have a view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread, so the handler can update views directly. Tags are checked one
     * by one, so a single message may trigger more than one branch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetMessage(msg: TagMessage) {
        if (msg.matchesTag("refresh_user_info")) {
            refreshUserInfo()
        }
        if (msg.matchesTag("refresh_user_coin_count")) {
            // Same balance text as refreshUserInfo: coin text, then the yuan value from
            // TaskManager.coinsToYuan with two decimals.
            requireView().findViewById<TextView>(R.id.e1).text =
                UserConfig.coinText + "≈" + DecimalFormat("0.00").format(TaskManager.coinsToYuan(UserConfig.userCoin)) + "元"
        }
        if (msg.matchesTag("user_finished_circle")) {
            loadFastWithdraw()
        }
        // Content 4 on tab_change prompts a WeChat login when no id is stored yet.
        if (msg.contentForTag("tab_change") == 4) {
            if (UserConfig.wechatOpenId.isNullOrEmpty()) {
                context?.let {
                    XPopup.Builder(it).popupWidth(DensityUtil.getScreenSize(App.context).x)
                        .asCustom(WechatLoginPopup(it)).show()
                }
            }
        }
    }

    /**
     * Logs a page show on every resume, not just the first.
     */
    override fun onResume() {
        super.onResume()
        EventTracker.track("mine_page", Pair("page_show", "show"))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registers before initView, so messages posted while its loads are running are not
        // missed.
        EventBus.getDefault().register(this)
        initView()
    }

    /**
     * Looked up in the current view on each access, null while there is no view.
     * FastWithdrawAdapter reads it to show the guide gesture.
     */
    val withdrawHand: LottieAnimationView?
        get() = view?.findViewById(R.id.l)
    /**
     * Built once and kept for the fragment's lifetime. loadFastWithdraw reattaches this same
     * instance each time.
     */
    private val fastWithdrawAdapter: FastWithdrawAdapter by lazy {
        FastWithdrawAdapter(this)
    }

    /**
     * Fills the three tab amount labels from the type-1 list. Labels whose entry is missing get
     * 50, 100 or 300.
     */
    private fun initCommonWithdraw() {
        HttpManager
            .getWithdrawList(1) { success, beans ->
                if (view == null) return@getWithdrawList
                if (beans != null) {
                    // FLOOR rounding with at most two decimals, so 2.999 shows "2.99" and 3.0
                    // shows "3". selectTab later parses these labels back into amount.
                    val cashFormat = DecimalFormat("0.##")
                    cashFormat.roundingMode = RoundingMode.FLOOR
                    requireView().findViewById<TextView>(R.id.k1).text =
                        cashFormat.format(beans.getOrNull(0)?.cash?.toDouble() ?: 50)
                    requireView().findViewById<TextView>(R.id.l1).text =
                        cashFormat.format(beans.getOrNull(1)?.cash?.toDouble() ?: 100)
                    requireView().findViewById<TextView>(R.id.m1).text =
                        cashFormat.format(beans.getOrNull(2)?.cash?.toDouble() ?: 300)
                    // Ids are stored in list order, so indexes 0 to 2 line up with tabs m, n and
                    // o in selectTab.
                    withdrawIds.clear()
                    beans.forEach {
                        withdrawIds.add(it.id ?: "")
                    }
                }
            }
    }

    /**
     * 加载快速提现列表
     */
    private fun loadFastWithdraw() {
        // The adapter is attached before the request, so the list is in place even if the call
        // fails. The same lazy adapter is reused on every reload. Without a view (an answer that
        // came back after it was destroyed) there is no list to load.
        if (view == null) return
        requireView().findViewById<RecyclerView>(R.id.M0).adapter = fastWithdrawAdapter
        HttpManager
            .getWithdrawList(0) { success, beans ->
                if (view == null) return@getWithdrawList
                val textView = requireView().findViewById<TextView>(R.id.f1)
                // The f1 label is shown only for a successful call that returned at least one
                // entry.
                textView.setVisibleOrGone(success && !beans.isNullOrEmpty())
                // A null list leaves the previously set rows in place.
                if (beans != null) {
                    fastWithdrawAdapter.setList(beans)
                }
            }
    }

    /**
     * 有任务数据时同步圈数完成数并加载快速提现列表，否则先拉取任务数据
     */
    private fun refreshCircleState() {
        // If task data is missing, it is fetched first. That path reloads the fast list only when
        // the fetch succeeds with data.
        if (SignInConfig.taskData.isNullOrEmpty()) {
            refreshCircleFinishRed()
        } else {
            // When several entries have act_type 2, the last one wins. The list loads afterwards,
            // so rows bind with the updated count.
            SignInConfig.taskData?.forEach {
                if (it.act_type == 2) {
                    SignInConfig.circleFinishNum = it.total_used_count
                }
            }
            loadFastWithdraw()
        }
    }

    /**
     * 刷新用户信息
     */
    private fun refreshUserInfo() {
        // Skips loading the avatar when the URL is null or empty, leaving the layout's image in
        // place.
        if (!TextUtils.isEmpty(UserConfig.headImgUrl)) {
            Glide.with(this).load(UserConfig.headImgUrl)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .into(requireView().findViewById<ImageView>(R.id.i0))
        }
        if (UserConfig.userNick != null) {
            requireView().findViewById<TextView>(R.id.A1).text = UserConfig.userNick
        }
        requireView().findViewById<TextView>(R.id.e1).text =
            UserConfig.coinText + "≈" + DecimalFormat("0.00").format(TaskManager.coinsToYuan(UserConfig.userCoin)) + "元"
    }

    /**
     * The order matters here: visibility rules and selectTab(-1) run first, then the listeners are
     * wired, then the data loads start.
     */
    private fun initView() {
        requireView().findViewById<TextView>(R.id.w1).setVisibleOrGone(!PureModeConfig.isActive)
        // A missing or "0" cloud switch, or pure mode, hides the withdraw sections and shows C0
        // instead.
        if ((CloudConfig.myTabConfig?.config?.show ?: "0")=="0"||PureModeConfig.isActive){
            requireView().findViewById<TextView>(R.id.r1).visibility=View.GONE
            requireView().findViewById<LinearLayout>(R.id.z0).visibility=View.GONE
            requireView().findViewById<TextView>(R.id.B1).visibility=View.GONE
            requireView().findViewById<LinearLayout>(R.id.E0).visibility=View.GONE
            requireView().findViewById<RecyclerView>(R.id.M0).visibility=View.GONE
            requireView().findViewById<LinearLayout>(R.id.C0).visibility=View.VISIBLE
        }
        selectTab(-1)
        requireView().findViewById<ImageView>(R.id.i0)
            .setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.A1)
            .setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.c0)
            .setOnClickListener(this)
        requireView().findViewById<FrameLayout>(R.id.m)
            .setOnClickListener(this)
        requireView().findViewById<FrameLayout>(R.id.n)
            .setOnClickListener(this)
        requireView().findViewById<FrameLayout>(R.id.o)
            .setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.z1).setLimitClickListener {
            if (UserConfig.wechatOpenId.isNullOrEmpty()) {
                EventTracker.track("mine_page", Pair("action", "receive"))
                context?.let {
                    XPopup.Builder(it).asCustom(WechatLoginPopup(it)).show()
                }
            } else {
                // 0.0 means no tab has been picked since the view was created.
                if (amount == 0.0) {
                    ToastUtils.showShort("请选择提现金额")
                    return@setLimitClickListener
                }
                val coin = UserConfig.userCoin
                // For example, a 50 tab needs more than 1,650,000 coins (50 × 33000). A balance
                // below that opens the insufficient popup and does not call the server.
                if (amount * 33000 > coin) {
                    context?.let {
                        XPopup.Builder(it).asCustom(InsufficientShowPopup(it, activity)).show()
                    }
                    return@setLimitClickListener
                }
                withdraw(selectedId, amount)
            }
        }
        requireView().findViewById<TextView>(R.id.B1).paint.flags = Paint.UNDERLINE_TEXT_FLAG
        requireView().findViewById<TextView>(R.id.B1).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.r1).setOnClickListener(this)
        refreshUserInfo()
        refreshCircleState()
        initCommonWithdraw()
    }

    /**
     * 拉取任务数据，同步圈数完成数后刷新快速提现列表
     */
    private fun refreshCircleFinishRed() {
        HttpManager
            .getActivityStatusCall { success, beans ->
                if (success && !beans.isNullOrEmpty()) {
                    beans.forEach {
                        if (it.act_type == 2) {
                            SignInConfig.circleFinishNum = it.total_used_count
                        }
                    }
                    loadFastWithdraw()
                }
            }
    }

    /**
     * Tabs 0 to 2 read their amount back from the k1, l1 and m1 labels and take the matching index
     * of withdrawIds. Any other value only resets every tab to unselected.
     */
    private fun selectTab(type: Int) {
        when (type) {
            0 -> {
                // If the label does not parse, the tab default is used (50 here, 100 and 300 for
                // the other tabs). An id that has not loaded becomes an empty string.
                amount = requireView().findViewById<TextView>(R.id.k1).text.toString().toDoubleOrNull()?:50.0
                selectedId = withdrawIds.getOrNull(0)?:""
                requireView().findViewById<FrameLayout>(R.id.m).setBackgroundResource(R.drawable.bg_withdraw_select)
                requireView().findViewById<FrameLayout>(R.id.n).setBackgroundResource(R.drawable.bg_withdraw_unselect)
                requireView().findViewById<FrameLayout>(R.id.o).setBackgroundResource(R.drawable.bg_withdraw_unselect)
                requireView().findViewById<TextView>(R.id.k1).setTextColor(Color.WHITE)
                requireView().findViewById<TextView>(R.id.l1).setTextColor(Color.parseColor("#FB692C"))
                requireView().findViewById<TextView>(R.id.m1).setTextColor(Color.parseColor("#FB692C"))
                requireView().findViewById<TextView>(R.id.s1).setTextColor(Color.WHITE)
                requireView().findViewById<TextView>(R.id.t1).setTextColor(Color.parseColor("#FB692C"))
                requireView().findViewById<TextView>(R.id.u1).setTextColor(Color.parseColor("#FB692C"))
            }
            1 -> {
                amount = requireView().findViewById<TextView>(R.id.l1).text.toString().toDoubleOrNull()?:100.0
                selectedId = withdrawIds.getOrNull(1)?:""
                requireView().findViewById<FrameLayout>(R.id.n).setBackgroundResource(R.drawable.bg_withdraw_select)
                requireView().findViewById<FrameLayout>(R.id.m).setBackgroundResource(R.drawable.bg_withdraw_unselect)
                requireView().findViewById<FrameLayout>(R.id.o).setBackgroundResource(R.drawable.bg_withdraw_unselect)
                requireView().findViewById<TextView>(R.id.l1).setTextColor(Color.WHITE)
                requireView().findViewById<TextView>(R.id.k1).setTextColor(Color.parseColor("#FB692C"))
                requireView().findViewById<TextView>(R.id.m1).setTextColor(Color.parseColor("#FB692C"))
                requireView().findViewById<TextView>(R.id.t1).setTextColor(Color.WHITE)
                requireView().findViewById<TextView>(R.id.s1).setTextColor(Color.parseColor("#FB692C"))
                requireView().findViewById<TextView>(R.id.u1).setTextColor(Color.parseColor("#FB692C"))
            }
            2 -> {
                amount = requireView().findViewById<TextView>(R.id.m1).text.toString().toDoubleOrNull()?:300.0
                selectedId = withdrawIds.getOrNull(2)?:""
                requireView().findViewById<FrameLayout>(R.id.o).setBackgroundResource(R.drawable.bg_withdraw_select)
                requireView().findViewById<FrameLayout>(R.id.n).setBackgroundResource(R.drawable.bg_withdraw_unselect)
                requireView().findViewById<FrameLayout>(R.id.m).setBackgroundResource(R.drawable.bg_withdraw_unselect)
                requireView().findViewById<TextView>(R.id.m1).setTextColor(Color.WHITE)
                requireView().findViewById<TextView>(R.id.l1).setTextColor(Color.parseColor("#FB692C"))
                requireView().findViewById<TextView>(R.id.k1).setTextColor(Color.parseColor("#FB692C"))
                requireView().findViewById<TextView>(R.id.u1).setTextColor(Color.WHITE)
                requireView().findViewById<TextView>(R.id.t1).setTextColor(Color.parseColor("#FB692C"))
                requireView().findViewById<TextView>(R.id.s1).setTextColor(Color.parseColor("#FB692C"))
            }
            else -> {
                requireView().findViewById<FrameLayout>(R.id.m).setBackgroundResource(R.drawable.bg_withdraw_unselect)
                requireView().findViewById<FrameLayout>(R.id.n).setBackgroundResource(R.drawable.bg_withdraw_unselect)
                requireView().findViewById<FrameLayout>(R.id.o).setBackgroundResource(R.drawable.bg_withdraw_unselect)
                requireView().findViewById<TextView>(R.id.k1).setTextColor(Color.parseColor("#FB692C"))
                requireView().findViewById<TextView>(R.id.l1).setTextColor(Color.parseColor("#FB692C"))
                requireView().findViewById<TextView>(R.id.m1).setTextColor(Color.parseColor("#FB692C"))
                requireView().findViewById<TextView>(R.id.u1).setTextColor(Color.parseColor("#FB692C"))
                requireView().findViewById<TextView>(R.id.s1).setTextColor(Color.parseColor("#FB692C"))
                requireView().findViewById<TextView>(R.id.t1).setTextColor(Color.parseColor("#FB692C"))
            }
        }
    }

    /**
     * Shows a loading popup until the server answers. Code 0 is a success: it updates coins, logs,
     * reloads the list, shows the success popup and clears both guide flags. Code 1 does the same
     * with a different popup and without the two logging calls. Code 2 shows the insufficient
     * popup. Any other code only closes the loading popup.
     */
    fun withdraw(id: String,amount:Double) {
        val loading = XPopup.Builder(context).asLoading("正在提现...").apply {
            show()
        }
        HttpManager.getTransfersCall(id,amount) { code, bean ->
            loading.dismiss()
            when (code) {
                0 -> {
                    // The new balance is posted as refresh_user_coin_count, which this fragment's
                    // own onGetMessage picks up to redraw the balance.
                    bean?.coin?.let {
                        UserConfig.userCoin = it.toInt()
                        EventBus.getDefault().post(TagMessage("refresh_user_coin_count", null))
                    }
                    EventTracker.track("mine_page", Pair("money", "$amount"))
                    // Reloading rebinds the rows, so used-up entries switch to their greyed state.
                    loadFastWithdraw()
                    context?.let {
                        XPopup.Builder(it)
                            .asCustom(WithdrawSuccessPopup(it))
                            .show()
                    }
                    // Clearing these flags stops the adapter's row 0 from showing the guide
                    // animation on later bindings.
                    UserConfig.isShowWithdrawGuideMe = false
                    UserConfig.isShowWithdrawGuideVideo = false
                    TrackUtil.sendWithdrawEvent(amount.toString())
                }
                1 -> {
                    bean?.coin?.let {
                        UserConfig.userCoin = it.toInt()
                        EventBus.getDefault().post(TagMessage("refresh_user_coin_count", null))
                    }
                    loadFastWithdraw()
                    context?.let {
                        XPopup.Builder(it)
                            .asCustom(TiShowPopup(it)).show()
                    }
                    UserConfig.isShowWithdrawGuideMe = false
                    UserConfig.isShowWithdrawGuideVideo = false
                }
                2 -> {
                    context?.let {
                        XPopup.Builder(it).asCustom(InsufficientShowPopup(it, activity))
                            .show()
                    }
                }
            }
        }
    }
}
