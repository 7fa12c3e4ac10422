package com.github.kr328.clash

import com.github.kr328.clash.util.intent

/** Opens the per-app access control screen from the advanced dialog. */
class AccessControlAction(private val activity: ProfileActivity) : () -> Unit {
    override fun invoke() {
        activity.startActivity(AccessControlActivity::class.intent)
    }
}

/** Opens the change-password screen from the advanced dialog. */
class ChangePasswordAction(private val activity: ProfileActivity) : () -> Unit {
    override fun invoke() {
        activity.startActivity(ChangePasswordActivity::class.intent)
    }
}

/** Cancelling the logout dialog keeps the session; the dialog closes itself. */
object LogoutCancelAction : () -> Unit {
    /**
     * Returns Unit on purpose; it exists to fit the () -> Unit slot used by the other actions.
     */
    override fun invoke() = Unit
}
