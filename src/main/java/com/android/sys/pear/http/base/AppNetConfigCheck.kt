package com.android.sys.pear.http.base

/**
 * Passes a successful result on; otherwise requests the cloud config and reports failure afterwards.
 */
class AppNetConfigCheck(
    private val action: (Success: Boolean) -> Unit,
    private val key: String
) :
    (Boolean) -> Unit {

    /**
     * On failure the caller always gets false, once the cloud config request calls back.
     */
    override fun invoke(success: Boolean) {
        if (success) {
            action(success)
        } else HttpManager.getCloudConfigResult(key, AppNetConfigFailure(action))
    }
}
