package com.github.kr328.clash.telemetry

class ChainedUncaughtExceptionHandler(
    private val handler: Thread.UncaughtExceptionHandler?,
    private val callback: (Throwable) -> Unit,
) : Thread.UncaughtExceptionHandler {
    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        // The callback runs first so its report is taken before the previous handler, which may
        // end the process.
        try {
            callback(throwable)
        } catch (ignored: Throwable) {
            // A failing callback must not keep the previous handler from running.
        } finally {
            handler?.uncaughtException(thread, throwable)
        }
    }
}
