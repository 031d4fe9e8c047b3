/*
 * Shows a list of reward tasks under a sign-in header, plus the user's coin total, and lets the
 * user claim coins for tasks whose condition is met. Task data comes from SignInConfig.taskData
 * when cached, otherwise from HttpManager.getActivityStatusCall, which also stores its result in
 * that cache. Only act_type 0 and 1 entries go into taskList, which the adapter shares by
 * reference. A claim goes through HttpManager.getCoinsCall, then refetches the list, sets
 * UserConfig.userCoin and posts refresh_user_coin_count, which this fragment itself receives.
 * Tasks whose condition is not yet met post tab_change instead.
 */
package com.android.sys.pear.ui.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.event.TagMessage
import lib.app.core.feature.track.EventTracker
import app.store.BusinessConfig
import app.store.UserConfig
import app.task.config.SignInConfig
import app.task.adapter.TaskListAdapter
import com.lxj.xpopup.XPopup
import com.android.sys.pear.R
import com.android.sys.pear.base.App
import com.android.sys.pear.bean.coin.TaskBean
import com.android.sys.pear.http.base.HttpManager
import com.android.sys.pear.treasure.task.TaskManager
import com.android.sys.pear.treasure.ui.CoinShowPopup
import com.android.sys.pear.treasure.ui.SignInPopup
import com.android.sys.pear.ui.MainActivity
import com.android.sys.pear.uitls.setLimitClickListener
import com.chad.library.adapter.base.BaseQuickAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TaskFragment : Fragment(), View.OnClickListener {
    /**
     * Handed to TaskListAdapter by reference and cleared and refilled in place, so the adapter
     * shows new rows without being replaced.
     */
    private val taskList = ArrayList<TaskBean>()
    private var adapter: TaskListAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return LayoutInflater.from(context).inflate(R.layout.frag_task, null, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Subscribes here and unsubscribes in onDestroyView, so messages arrive only while the
        // view exists; requireView in onGetMessage relies on that.
        EventBus.getDefault().register(this)
        // Order matters: initView creates the adapter that loadTasks and fetchTaskList notify
        // through adapter?.
        initView()
        loadTasks()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetMessage(e: TagMessage) {
        // Both play-change tags only rebind the rows, so the adapter redraws them from whatever
        // progress values it reads.
        if (e.matchesTag("video_play_change")) {
            adapter?.notifyDataSetChanged()
        }
        if (e.matchesTag("news_play_change")) {
            adapter?.notifyDataSetChanged()
        }
        // Also posted by this fragment's own claim callback after UserConfig.userCoin is set, so
        // the label picks up the new coinText.
        if (e.matchesTag("refresh_user_coin_count")) {
            requireView().findViewById<TextView>(R.id.C1).text = UserConfig.coinText
        }
    }

    fun initView() {
        requireView().findViewById<ConstraintLayout>(R.id.p).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.C1).text = UserConfig.coinText

        adapter = TaskListAdapter(taskList)
        val linearLayoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.I0).layoutManager = linearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.I0).adapter = adapter
        adapter?.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, _: View, position: Int ->
            onItemClick(adapter, position)
        }
        // With a non-null root, inflate attaches the layout to that FrameLayout and returns the
        // FrameLayout, so the header is this wrapper, whose clipChildren is off.
        val signInHeader = layoutInflater.inflate(
            R.layout.view_sign_in,
            FrameLayout(App.context).apply { clipChildren = false }
        )
        // The padding spaces are part of the label text.
        signInHeader.findViewById<TextView>(R.id.btn_sign_in).text = "    +${TaskManager.getCoinText()}   "
        val signInButton = signInHeader.findViewById<TextView>(R.id.tv_task_btn)
        signInButton.setLimitClickListener {
            // The activity is captured before the sign-in call so that the popup built in the
            // callback has a host.
            activity?.let {
                TaskManager.checkAndSignIn {
                    XPopup.Builder(it).autoDismiss(true).asCustom(SignInPopup(it, false)).show()
                }
            }
        }
        adapter?.addHeaderView(signInHeader)
    }

    fun loadTasks() {
        // A null or empty cache triggers a network fetch; otherwise the cached list is used
        // without a request.
        if (SignInConfig.taskData.isNullOrEmpty()) {
            fetchTaskList()
        } else {
            val data = SignInConfig.taskData ?: return
            if (data.isEmpty()) return
            taskList.clear()
            // Keeps only the two types handled in onItemClick; for example, a cache with act_types
            // 0, 2, 1 yields two rows.
            val filterList = data.filter { it.act_type == 0 || it.act_type == 1 }
            adapter?.notifyDataSetChanged()
            taskList.addAll(filterList)
        }
    }

    private fun fetchTaskList() {
        // isSuccess is not read; a null or empty list returns early and leaves both the cache and
        // the current rows as they were.
        HttpManager.getActivityStatusCall { isSuccess, data ->
            if (data.isNullOrEmpty()) return@getActivityStatusCall
            // Storing the list lets the next loadTasks skip the request.
            SignInConfig.taskData = data
            taskList.clear()
            val filterList = data.filter { it.act_type == 0 || it.act_type == 1 }
            adapter?.notifyDataSetChanged()
            taskList.addAll(filterList)
        }
    }

    /**
     * A task whose used_count equals day_limit (for example 3 of 3) returns before any tracking.
     * Otherwise act_type picks the news or video branch, and any other type does nothing after
     * tracking.
     */
    private fun onItemClick(adp: BaseQuickAdapter<*, *>, position: Int) {
        "initView: ${taskList[position].act_type}"
        ///今日次数已用完，不处理
        if (taskList[position].used_count == taskList[position].day_limit) {
            return
        }
        EventTracker.track(
            "task_index",
            "task_id" to taskList[position].act_id.toString()
        );
        ///点击参加任务
        when (taskList[position].act_type) {
            // A news task can be claimed when reach_condition is at most
            // BusinessConfig.newSeeTime. For example, a condition of 60 with a newSeeTime of 75
            // claims, and a condition of 90 does not.
            0 -> {
                //看新闻
                if (taskList[position].reach_condition <= BusinessConfig.newSeeTime) {
                    //满足任务条件，可以领取奖励
                    EventTracker.track(
                        "task_index",
                        "action" to "receive",
                    );
                    val loadingPopup = XPopup.Builder(context).asLoading("正在领取奖励...")
                    loadingPopup.show()
                    HttpManager.getCoinsCall(taskList[position].act_id) { result, dataBean ->
                        loadingPopup.dismiss()
                        // The popup is already dismissed. On failure there is no refetch and the
                        // stored coin total stays as it was.
                        if (!result) return@getCoinsCall
                        //刷新任务列表
                        fetchTaskList()
                        //领取成功，给金币
                        context?.let {
                            // The cast needs the fragment's context to be an Activity; the popup
                            // shows dataBean.coin, or 0 when the body is null.
                            XPopup.Builder(it).asCustom(CoinShowPopup(it as Activity, dataBean?.coin ?: 0)).show()
                        }
                        // The server total replaces the stored count, and a null body sets it to
                        // 0. The posted message then updates C1 through onGetMessage.
                        UserConfig.userCoin = dataBean?.total_coin ?: 0
                        EventBus.getDefault().post(TagMessage("refresh_user_coin_count"))
                    }
                } else {
                    //任务未完成，切换页面
                    EventTracker.track(
                        "task_index",
                        "action" to "to_finish",
                    );
                    // The number selects the target tab for the tab_change receiver; the video
                    // branch sends 0 and the R.id.p click sends 4.
                    EventBus.getDefault().post(TagMessage("tab_change", 1))
                }
            }

            // Same flow as the news branch, but the condition is checked against
            // BusinessConfig.videoPlayNumber.
            1 -> {
                //看视频
                if (taskList[position].reach_condition <= BusinessConfig.videoPlayNumber) {
                    //满足任务条件，可以领取奖励
                    EventTracker.track(
                        "task_index",
                        "action" to "receive",
                    );
                    val loadingPopup = XPopup.Builder(context).asLoading("正在领取奖励...")
                    loadingPopup.show()
                    //请求service领取奖励
                    HttpManager.getCoinsCall(taskList[position].act_id) { result, dataBean ->
                        loadingPopup.dismiss()
                        if (!result) return@getCoinsCall
                        fetchTaskList()
                        context?.let {
                            XPopup.Builder(it).asCustom(CoinShowPopup(it as Activity, dataBean?.coin ?: 0)).show()
                        }
                        //给金币
                        UserConfig.userCoin = dataBean?.total_coin ?: 0
                        EventBus.getDefault().post(TagMessage("refresh_user_coin_count"))
                    }
                } else {
                    //任务未完成，切换页面
                    EventTracker.track(
                        "task_index",
                        "action" to "to_finish",
                    );
                    EventBus.getDefault().post(TagMessage("tab_change", 0))
                }
            }
        }
    }

    override fun onClick(v: View?) {
        // Only R.id.p is handled; initView sets this listener on that view alone.
        when (v?.id) {
            R.id.p -> {
                EventTracker.track(
                    "task_index",
                    "action" to "withdraw",
                )
                EventBus.getDefault().post(TagMessage("tab_change", 4))
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Clears the adapter's lottie flag and rebinds, so the rows drop it while the fragment is
        // paused.
        adapter?.setShowLottie(false)
        adapter?.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()
        // The shared flag is consumed by resetting it to false, so the lottie flag is turned on
        // only once for each time the flag is raised.
        val isTaskComplete = MainActivity.dayTaskFinished
        if (isTaskComplete) {
            adapter?.setShowLottie(true)
            adapter?.notifyDataSetChanged()
            MainActivity.dayTaskFinished = false
        }
        EventTracker.track("task_index", "page_show" to "show")
    }
}
