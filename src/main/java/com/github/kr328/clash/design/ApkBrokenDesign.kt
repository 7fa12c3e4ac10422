package com.github.kr328.clash.design

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

/** Tells the user this install lacks the native core for the device and links to the download page. */
class ApkBrokenDesign(context: Context) : Design<ApkBrokenDesign.Request>(context) {
    data class Request(val url: String)

    override val root: View = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        /**
         * 24 dp in pixels; at a density of 2.0 that is 48 px.
         */
        val padding = (24 * context.resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        addView(TextView(context).apply { setText(R.string.apk_broken_title) })
        addView(TextView(context).apply { setText(R.string.apk_broken_summary) })
        addView(Button(context).apply {
            setText(R.string.apk_broken_download)
            setOnClickListener {
                // Nothing is sent when neither URL is set.
                downloadUrl()?.let { requests.trySend(Request(it)) }
            }
        })
    }

    /** The download page from the saved panel config, else its website; null when neither is set. */
    private fun downloadUrl(): String? {
        PreferenceManager.init(context)
        val config = PreferenceManager.getConfigFromPreferences()
        // Blank counts as unset, so a blank download page falls through to the website.
        return listOf(config.downloadPageUrl, config.websiteURL).firstOrNull { !it.isNullOrBlank() }
    }
}
