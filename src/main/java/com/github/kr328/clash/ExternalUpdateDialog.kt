/*
 * Picks one download URL from the update info. It then either opens that URL in a browser at once
 * or shows a dialog whose download button opens it. The dialog text holds the required-update
 * notice and the release notes.
 */
package com.github.kr328.clash

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import com.twinsoft.nodenow.external.R
import java.util.Locale

/**
 * Offers the download of [info]; a required update ([requiredFirst]) can't be dismissed, and
 * [openNow] skips the dialog and opens the download at once.
 */
fun Activity.showExternalUpdateDialog(info: AppUpdateInfo, requiredFirst: Boolean, openNow: Boolean) {
    // Prefers downloadPageUrl, then the first apkUrls entry, then apkUrl, then fallbackUrl. When
    // the chosen value is blank, the download opens nothing.
    val url = info.downloadPageUrl.ifBlank { info.apkUrls.firstOrNull() ?: info.apkUrl.ifBlank { info.fallbackUrl } }
    val open = {
        if (url.isNotBlank()) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE)
            // Starts only when some activity can handle the URL; otherwise the click does nothing.
            if (intent.resolveActivity(packageManager) != null) startActivity(intent)
        }
    }
    if (openNow) return open()
    // Uses notes in the device language, else English, else any language present. With none, the
    // message is only the required notice, or empty.
    val notes = info.releaseNotes[Locale.getDefault().language] ?: info.releaseNotes["en"] ?: info.releaseNotes.values.firstOrNull()
    val message = listOfNotNull(
        getString(R.string.update_required_message).takeIf { requiredFirst },
        notes,
    ).joinToString("\n\n")
    AlertDialog.Builder(this)
        .setTitle(getString(R.string.update_dialog_title, info.latestVersionName))
        .setMessage(message)
        .setCancelable(!requiredFirst)
        .setPositiveButton(R.string.update_download) { _, _ -> open() }
        .apply { if (!requiredFirst) setNegativeButton(R.string.update_later, null) }
        .show()
}
