/*
 * No-argument callback that opens the logs screen from the profile activity.
 */
package com.github.kr328.clash

import com.github.kr328.clash.util.intent

class LogsAction(private val activity: ProfileActivity) : () -> Unit {
    override fun invoke() {
        activity.startActivity(LogsActivity::class.intent)
    }
}
