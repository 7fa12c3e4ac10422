/*
 * Suspending event handler that refreshes the profile subscription through the activity whenever
 * it receives ActivityStart, and ignores every other event.
 */
package com.github.kr328.clash

import com.github.kr328.clash.design.ProfileDesign

class ActivityStartListener(
    private val activity: ProfileActivity,
    private val design: ProfileDesign,
) : suspend (BaseActivity.Event) -> Unit {
    override suspend operator fun invoke(event: BaseActivity.Event) {
        when (event) {
            BaseActivity.Event.ActivityStart -> {
                activity.refreshSubscription(design)
            }
            else -> Unit
        }
    }
}
