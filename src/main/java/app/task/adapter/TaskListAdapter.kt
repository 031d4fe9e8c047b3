/*
 * Binds task rows for a BaseQuickAdapter list. Each row shows an icon, progress, a reward and a
 * state button, all chosen from the task's act_type and the counters in BusinessConfig. A row
 * whose counter has reached reach_condition shows the claim label "可领取". A row whose used_count
 * equals day_limit is marked done, and this overrides the other states. setShowLottie arms a
 * one-shot coin animation, which the next claimable, unfinished row to bind displays. Binding a
 * row that is left in the claim state posts HAVE_FINISHED_DAY_TASK on the default EventBus.
 */
package app.task.adapter

import android.graphics.Color
import android.view.View
import android.widget.TextView
import app.event.TagMessage
import app.store.BusinessConfig
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.airbnb.lottie.LottieAnimationView
import com.android.sys.pear.R
import com.android.sys.pear.bean.coin.TaskBean
import com.android.sys.pear.uitls.gone
import com.android.sys.pear.uitls.visible
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.math.RoundingMode
import java.text.DecimalFormat
import org.greenrobot.eventbus.EventBus

class TaskListAdapter(data: MutableList<TaskBean>) : BaseQuickAdapter<TaskBean, BaseViewHolder>(
    R.layout.item_task_layout, data
), OnItemChildClickListener {

    init {
        // Clicks on tv_coin are routed as child clicks; onItemChildClick here has no body.
        addChildClickViewIds(R.id.tv_coin)
    }

    /**
     * Set from outside and cleared by the first row that shows the animation, so at most one row
     * shows it each time it is armed.
     */
    private var showLottie = false

    override fun convert(holder: BaseViewHolder, item: TaskBean) {
        val lottie = holder.getView<LottieAnimationView>(R.id.lottie_coin)
        when (item.act_type) {
            0 -> {
                holder.setImageResource(R.id.item_iv, R.mipmap.icon_task_news)
                when {
                    // Progress is capped at the goal. With reach_condition 5 and newSeeTime 7 the
                    // row reads 5/5, while newSeeTime 3 takes the other branch and reads 3/5.
                    item.reach_condition <= BusinessConfig.newSeeTime -> {
                        holder.setText(R.id.tv_finish, "完成进度${item.reach_condition}/${item.reach_condition}")
                        holder.setBackgroundResource(R.id.tv_coin, R.drawable.shape_btn_round10_enable)
                        holder.setText(R.id.tv_coin, "可领取")
                        holder.setTextColor(R.id.tv_coin, Color.parseColor("#F97614"))
                        if (showLottie && item.day_limit != item.used_count){
                            lottie.visible()
                            showLottie = false
                        }else
                            lottie.gone()
                    }
                    else -> {
                        holder.setText(R.id.tv_finish, "完成进度${BusinessConfig.newSeeTime}/${item.reach_condition}")
                        holder.setBackgroundResource(R.id.tv_coin, R.drawable.shape_btn_round10_un_enable)
                        holder.setText(R.id.tv_coin, "去完成")
                        holder.setTextColor(R.id.tv_coin, Color.parseColor("#ffffff"))
                        lottie.gone()
                    }
                }
            }
            1 -> {
                holder.setImageResource(R.id.item_iv, R.mipmap.icon_task_video)
                when {
                    // Same rules as the news case, but counted against
                    // BusinessConfig.videoPlayNumber.
                    item.reach_condition <= BusinessConfig.videoPlayNumber -> {
                        holder.setText(R.id.tv_finish, "完成进度${item.reach_condition}/${item.reach_condition}")
                        holder.setBackgroundResource(R.id.tv_coin, R.drawable.shape_btn_round10_enable)
                        holder.setText(R.id.tv_coin, "可领取")
                        holder.setTextColor(R.id.tv_coin, Color.parseColor("#F97614"))
                        if (showLottie && item.day_limit != item.used_count){
                            lottie.visible()
                            showLottie = false
                        }else
                            lottie.gone()
                    }
                    else -> {
                        holder.setText(R.id.tv_finish, "完成进度${BusinessConfig.videoPlayNumber}/${item.reach_condition}")
                        holder.setBackgroundResource(R.id.tv_coin, R.drawable.shape_btn_round10_un_enable)
                        holder.setText(R.id.tv_coin, "去完成")
                        holder.setTextColor(R.id.tv_coin, Color.parseColor("#ffffff"))
                        lottie.gone()
                    }
                }
            }
            else -> {
                // Every field is reset because holders are reused, so a row of any other type must
                // not keep a previous row's icon or texts.
                holder.setImageDrawable(R.id.item_iv, null)
                holder.setText(R.id.tv_finish, "")
                holder.setBackgroundResource(R.id.tv_coin, 0)
                holder.setText(R.id.tv_coin, "")
                lottie.gone()
            }
        }

        holder.setText(R.id.item_tv_name, item.act_name)
        // Coins above 99999 are shown in units of 10000, rounded down to two decimals and with no
        // plus sign, so 123456 becomes 12.34w. Smaller amounts show as +coin, for example +500.
        holder.setText(
            R.id.tv_reward, "    ${
                when {
                    item.coin > 99999 -> {
                        val df = DecimalFormat("0.##").apply { roundingMode = RoundingMode.FLOOR }
                        "${df.format(item.coin.toDouble() / 10000)}w"
                    }
                    else -> {
                        "+${item.coin}"
                    }
                }

            }   "
        )
        // Runs after the type branch, so a used-up task always shows the done state even when its
        // progress was reached.
        if (item.day_limit == item.used_count) {
            holder.setBackgroundResource(R.id.tv_coin, R.drawable.shape_btn_round10_finish)
            holder.setText(R.id.tv_coin, "已完成")
            holder.setTextColor(R.id.tv_coin, Color.parseColor("#ffffff"))
        }
        // The claim state is read back from the button text, so this check must match the label
        // set above. The post happens on every bind of such a row, including rebinds on scroll.
        val content = holder.getView<TextView>(R.id.tv_coin).text.toString()
        if (content == "可领取") EventBus.getDefault().post(TagMessage("HAVE_FINISHED_DAY_TASK"))
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

    }

    fun setShowLottie(show : Boolean){
        showLottie = show
    }
}
