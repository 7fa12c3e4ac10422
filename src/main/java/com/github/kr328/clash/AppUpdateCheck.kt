package com.github.kr328.clash

import android.widget.Toast
import com.twinsoft.nodenow.external.R

/** A check asked for by the user: every outcome gives a toast or the update dialog. */
suspend fun BaseActivity<*>.checkAppUpdate() {
    // bypassCache asks for a fresh answer, because the user started this check.
    val result = AppUpdateManager(this).check(
        currentVersionCode = BuildConfig.VERSION_CODE.toLong(),
        currentVersionName = BuildConfig.VERSION_NAME,
        bypassCache = true,
    )
    if (result == null) {
        Toast.makeText(this, R.string.update_info_unavailable, Toast.LENGTH_SHORT).show()
        return
    }
    // Published before any dialog shows, so other screens get the result even if the dialog is
    // dismissed.
    AppUpdateMonitor.publish(this, result)
    if (result.hasUpdate) {
        // openNow is false, so the dialog always shows instead of opening the download straight
        // away.
        showExternalUpdateDialog(result.info, result.isRequired, false)
    } else {
        Toast.makeText(this, R.string.already_up_to_date, Toast.LENGTH_SHORT).show()
    }
}
