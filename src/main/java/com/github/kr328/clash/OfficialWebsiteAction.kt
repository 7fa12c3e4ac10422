/*
 * Opens the given website in an external browser inside a coroutine launched on the profile
 * activity.
 */
package com.github.kr328.clash

import kotlinx.coroutines.launch

class OfficialWebsiteAction(
    private val activity: ProfileActivity,
    private val websiteUrl: String
) : () -> Unit {
    override fun invoke() {
        activity.launch {
            activity.openExternalBrowser(websiteUrl)
        }
    }
}
