/*
 * Shows the crash screen and logs the app version. It then runs the system logcat command on the
 * IO dispatcher and puts the filtered, sanitized output in the logs view. After that it only
 * drains activity events, so the screen stays open until it is cancelled.
 */
package com.github.kr328.clash

import android.os.Build
import com.github.kr328.clash.common.log.Log
import com.github.kr328.clash.common.log.LogcatSanitizer
import com.github.kr328.clash.design.AppCrashedDesign
import com.github.kr328.clash.log.SystemLogcat
import java.io.InputStreamReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import kotlin.text.Charsets

class AppCrashedActivity : BaseActivity<AppCrashedDesign>() {
    override suspend fun main() {
        val design = AppCrashedDesign(this)

        setContentDesign(design)

        val info = withContext(Dispatchers.IO) {
            packageManager.getPackageInfo(packageName, 0)
        }

        // longVersionCode exists only from API 28 (P); older releases fall back to the int
        // versionCode.
        Log.i("App version: versionName = ${info.versionName} versionCode = ${if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode else info.versionCode}")

        val logs = withContext(Dispatchers.IO) {
            // Any failure to start or read the process leaves the view with an empty string
            // instead of crashing this screen.
            try {
                val process = Runtime.getRuntime().exec(SystemLogcat.command)
                // The whole output is read before waitFor, so a full pipe cannot stall the
                // process. Lines starting with "------" are dropped; secrets in the rest are masked.
                val logs = process.inputStream.use { stream ->
                    InputStreamReader(stream, Charsets.UTF_8).readLines().filter { !it.startsWith("------") }
                        .joinToString("\n") { LogcatSanitizer.sanitize(it) }
                }

                process.waitFor()

                logs.trim()
            } catch (e: Exception) {
                ""
            }
        }

        design.binding.logsView.text = logs

        while (isActive) {
            events.receive()
        }
    }
}
