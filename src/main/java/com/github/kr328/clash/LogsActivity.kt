/*
 * Lists the files in the app's logs directory, newest name first, and handles three design
 * requests. They capture a logcat dump into a new file, delete every file, or show one file in a
 * dialog. main loops on a select over events and design requests until the scope is cancelled.
 * File work runs on Dispatchers.IO, and each change reloads the list.
 */
package com.github.kr328.clash

import androidx.appcompat.app.AlertDialog
import com.github.kr328.clash.common.log.LogcatSanitizer
import com.github.kr328.clash.design.LogsDesign
import com.github.kr328.clash.design.ui.ToastDuration
import com.twinsoft.nodenow.external.R
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.withContext

/** Captures this app's log into files under `logs/` and shows, reads and deletes them. */
class LogsActivity : BaseActivity<LogsDesign>() {
    private val logsDir by lazy { File(filesDir, "logs") }

    override suspend fun main() {
        setTitle(getString(R.string.logs))
        val design = LogsDesign(this)
        setContentDesign(design)
        design.patchLogs(listLogs())

        while (isActive) {
            select<Unit> {
                // Lifecycle and service events are taken off the unlimited channel and ignored, so
                // they don't pile up.
                events.onReceive { }
                design.requests.onReceive {
                    when (it) {
                        LogsDesign.Request.StartLogcat -> {
                            if (!capture()) design.showToast(R.string.error, ToastDuration.Long)
                            design.patchLogs(listLogs())
                        }
                        LogsDesign.Request.DeleteAll -> {
                            withContext(Dispatchers.IO) { logsDir.listFiles()?.forEach(File::delete) }
                            design.patchLogs(listLogs())
                        }
                        is LogsDesign.Request.Open -> {
                            // A file that can't be read opens as an empty dialog instead of ending
                            // the loop with an exception.
                            val text = withContext(Dispatchers.IO) { runCatching { it.file.readText() }.getOrDefault("") }
                            AlertDialog.Builder(this@LogsActivity)
                                .setTitle(it.file.name)
                                .setMessage(text)
                                .setPositiveButton(R.string.btn_ok, null)
                                .show()
                        }
                    }
                }
            }
        }
    }

    private suspend fun listLogs(): List<File> = withContext(Dispatchers.IO) {
        // Captured names are epoch milliseconds, so descending name order puts the newest first
        // while the digit count stays the same. A missing directory gives an empty list.
        logsDir.listFiles()?.filter { it.isFile }?.sortedByDescending { it.name }.orEmpty()
    }

    /** Writes what logcat holds for this process, secrets masked, into a new file; false when logcat can't run. */
    private suspend fun capture(): Boolean = withContext(Dispatchers.IO) {
        runCatching {
            // -d dumps the current buffer and exits, so readText reaches the end. --pid keeps only
            // this process's lines. Each line is masked on its own and rejoined with newlines.
            val process = ProcessBuilder("logcat", "-d", "--pid=${android.os.Process.myPid()}")
                .redirectErrorStream(true)
                .start()
            val text = process.inputStream.bufferedReader().use { it.readText() }
            process.waitFor()
            logsDir.mkdirs()
            File(logsDir, "${System.currentTimeMillis()}.log").writeText(text.lines().joinToString("\n") { LogcatSanitizer.sanitize(it) })
        }.isSuccess
    }
}
