/*
 * Builds a purchase launcher that ignores the context; each launch call immediately reports a
 * fixed unavailability message and never invokes onSuccess.
 */
package com.github.kr328.clash.billing

import android.app.Activity
import android.content.Context

object PurchaseLauncherFactory {
    fun create(context: Context): PurchaseLauncher = object : PurchaseLauncher {
        fun launch(
            activity: Activity,
            request: PurchaseRequest,
            onUnavailable: (String) -> Unit,
            onSuccess: (PurchaseResult) -> Unit,
        ) {
            onUnavailable("Google Play Billing is not available in external builds")
        }
    }
}
