/*
 * Suspending action that has the profile activity check for an external APK update, passing true.
 */
package com.github.kr328.clash

import com.github.kr328.clash.design.ProfileDesign

class ApkUpdateCheck(
    private val activity: ProfileActivity,
    private val design: ProfileDesign,
) : suspend () -> Unit {
    override suspend operator fun invoke() {
        activity.checkForExternalApkUpdate(design, true)
    }
}
