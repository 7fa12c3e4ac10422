/*
 * Opens a payment URL in a browsable activity, then shows a notice dialog whose confirm action
 * re-fetches trade info and whose cancel does nothing.
 */
package com.github.kr328.clash.design

import android.content.Intent
import android.net.Uri

import com.github.kr328.clash.design.util.showCustomDialog
import com.twinsoft.nodenow.external.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun SubmitOrderViewDesign.openPaymentUrl(
    scope: CoroutineScope,
    url: String,
): Result<Unit> {
    // Anything thrown while starting the activity or building the dialog is caught here, so the
    // dialog appears only after the activity starts.
    val openResult = runCatching {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        intent.data = Uri.parse(url)
        context.startActivity(intent)
        showCustomDialog(context,
            context.getString(R.string.dialog_title_notice),
            context.getString(R.string.dialog_payment_sync_hint),
            context.getString(R.string.btn_ok),
            context.getString(R.string.btn_cancel),
            FetchTradeInfoAction(this),
            NoOpAction,
        )
    }

    if (openResult.exceptionOrNull() != null) {
        // The toast suspends but this function does not, so it is launched on the scope.
        scope.launch {
            showRequestFailedToast()
        }
    }
    return openResult
}
