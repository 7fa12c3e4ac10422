/*
 * No-argument callback that opens the app policies screen from the profile activity.
 */
package com.github.kr328.clash

import com.github.kr328.clash.util.intent

class AppPoliciesAction(private val activity: ProfileActivity) : () -> Unit {
    override fun invoke() {
        activity.startActivity(AppInfoPoliciesActivity::class.intent)
    }
}
