package core.common.module.feature.moreplay.anim

import android.app.Activity
import android.view.View

/** Told when a card (or packet) animation has ended. */
interface CardClickListener {
    fun onCardClicked(view: View?, didWin: Boolean)
}

/** The pick animation of the more-play games. */
object CoinAnimHelper {
    const val DURATION = 300L

    /**
     * open: turns [view] face up, pulses [target] (where the coins go), then calls back with true.
     * Otherwise turns [view] face down again and calls back with false. No view picked: nothing plays.
     */
    fun animate(activity: Activity, view: View?, target: View, listener: CardClickListener, open: Boolean) {
        if (view == null || activity.isDestroyed) return
        view.animate().rotationY(if (open) 180f else 0f).setDuration(DURATION).withEndAction {
            if (open) {
                target.animate().scaleX(1.2f).scaleY(1.2f).setDuration(DURATION / 2).withEndAction {
                    target.animate().scaleX(1f).scaleY(1f).setDuration(DURATION / 2).start()
                }.start()
            }
            listener.onCardClicked(view, open)
        }.start()
    }
}
