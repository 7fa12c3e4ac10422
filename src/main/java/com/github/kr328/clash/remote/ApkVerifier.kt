/*
 * Checks, once per install or update, that the app's APK files carry libclash for an ABI the
 * device supports. The package's lastUpdateTime is compared with the time saved in AppStore. If
 * they differ, the APK entries are scanned. A match saves the new time, while a miss or any error
 * closes the tracked activities and opens ApkBrokenActivity.
 */
package com.github.kr328.clash.remote

import android.content.Intent
import android.os.Build
import com.github.kr328.clash.ApkBrokenActivity
import com.github.kr328.clash.common.Global
import com.github.kr328.clash.store.AppStore
import com.github.kr328.clash.util.ExistingApkFile
import com.github.kr328.clash.util.ApkEntryNames
import com.github.kr328.clash.util.NativeLibraryMatch
import com.github.kr328.clash.util.MatchedAbi
import com.github.kr328.clash.util.ApplicationObserver
import com.github.kr328.clash.util.getIntent

// After an install or update, checks that the APK ships libclash for a supported ABI
internal fun verifyApk() {
    val broadcasts = Remote.broadcasts
    val application = Global.application
    val store = AppStore(application)

    @Suppress("DEPRECATION")
    val lastUpdate = application.packageManager
            .getPackageInfo(application.packageName, 0)
            .lastUpdateTime

    // Equal times mean this install already passed, so the scan is skipped.
    if (store.updatedAt == lastUpdate) {
        return
    }

    val ok = try {
        // Uses the split APK paths when the platform reports any, else the single sourceDir.
        val source = application.applicationInfo.run { splitSourceDirs ?: arrayOf(sourceDir) }
        // For example, "lib/arm64-v8a/libclash.so" matches with group "arm64-v8a".
        val pattern = Regex("lib/(\\S+)/libclash.so")

        val abis = Build.SUPPORTED_ABIS.toSet()
        val verifies = source.asSequence()
                .filter(ExistingApkFile)
                .flatMap(ApkEntryNames)
                .map(NativeLibraryMatch(pattern))
                .filterNotNull()
                .map(MatchedAbi)
                .filterNotNull()
                .toSet()

        abis.intersect(verifies).isNotEmpty()
    } catch (e: Exception) {
        // Any failure while reading counts as a broken APK.
        false
    }

    if (!ok) {
        ApplicationObserver.createdActivities.forEach {
            it.finish()
        }

        // NEW_TASK is needed because this starts from the application context, not an activity.
        application.startActivity(getIntent(ApkBrokenActivity::class).apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) })
    } else {
        // Saved only on success, so a failed check runs again on the next call.
        store.updatedAt = lastUpdate
    }
}
