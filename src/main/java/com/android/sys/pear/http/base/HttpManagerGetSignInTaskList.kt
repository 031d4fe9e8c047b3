package com.android.sys.pear.http.base

import com.android.sys.pear.bean.BaseBean
import com.android.sys.pear.bean.coin.TaskBean

/**
 * 获取签到任务列表
 */
fun getSignInTaskList(
    action: (Boolean, List<TaskBean>?) -> Unit
): (BaseBean<List<TaskBean>>) -> Unit = { result: BaseBean<List<TaskBean>> ->
    //第一个参数表示是否成功，第二个参数返回签到任务列表
    action(true, result.detail)
}
