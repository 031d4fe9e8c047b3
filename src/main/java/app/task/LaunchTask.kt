package app.task

/**
 * Runs on IO at each start of the launch progress. The tree gives it no launch-time work of its own:
 * App starts the SDKs and their cached-event flushes.
 */
object LaunchTask {
    fun run() {}
}
