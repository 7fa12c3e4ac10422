/*
 * Opens a URL in an external browser, but only after the package manager resolves a handler for
 * it. The Boolean result tells the caller whether anything was started.
 */
package com.github.kr328.clash

import android.content.Intent
import android.net.Uri

class ExternalBrowserLauncher(
    private val activity: ProfileActivity,
    private val url: String,
) {
    fun run(): Boolean {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
            addCategory(Intent.CATEGORY_BROWSABLE)
        }
        return if (intent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(intent)
            true
        } else {
            false
        }
    }
}
