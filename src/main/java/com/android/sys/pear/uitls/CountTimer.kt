package com.android.sys.pear.uitls

import android.os.CountDownTimer
import app.store.BusinessConfig

/**
 * News reading timer: each run that reaches its end credits one reading to
 * BusinessConfig.newSeeTime, the news task's progress.
 */
class CountTimer(millisInFuture: Long, countDownInterval: Long) :
    CountDownTimer(millisInFuture, countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {
    }

    override fun onFinish() {
        BusinessConfig.newSeeTime += 1
    }
}
