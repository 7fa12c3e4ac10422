package com.github.kr328.clash.design

import android.content.Intent
import android.net.Uri
import android.widget.Toast

// Opens a banner link; if that fails, the link is shown as a toast instead.
internal class MainDesignBannerUrlHandler(
    private val design: MainDesign,
) : (String) -> Unit {
    /**
     * Any exception from parsing or starting the activity is caught, so a bad link never crashes
     * the screen.
     */
    override fun invoke(url: String) {
        try {
            // A malformed link mostly fails at startActivity, e.g. when no app can handle it.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // NEW_TASK lets startActivity run from a context that may not be an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            design.context.startActivity(intent)
        } catch (e: Exception) {
            // The raw link is shown so the user still sees where the banner points.
            Toast.makeText(design.context, url, Toast.LENGTH_SHORT).show()
        }
    }
}
