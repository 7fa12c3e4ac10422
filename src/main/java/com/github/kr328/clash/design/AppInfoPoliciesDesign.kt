/*
 * Backs the app info and policies screen: it inflates its layout unattached to a parent, and the
 * host calls its setters to show version text and update-check state. User actions become Request
 * values sent on the inherited requests channel for the host to consume.
 */
package com.github.kr328.clash.design

import android.content.Context
import android.view.View
import com.github.kr328.clash.design.R
import com.github.kr328.clash.design.databinding.ActivityAppInfoPoliciesBinding
import com.github.kr328.clash.design.util.applyFrom
import com.github.kr328.clash.design.util.layoutInflater
import com.github.kr328.clash.design.util.root

class AppInfoPoliciesDesign(context: Context) : Design<AppInfoPoliciesDesign.Request>(context) {
    val binding = ActivityAppInfoPoliciesBinding
        .inflate(context.layoutInflater, context.root, false)

    override val root: View = binding.root

    init {
        // Exposes this design to the layout's binding expressions.
        binding.self = this
        binding.activityBarLayout.applyFrom(context)
    }

    fun request(request: Request) {
        // trySend does not suspend, so a request the channel cannot accept is dropped instead of
        // waiting.
        requests.trySend(request)
    }

    fun setVersionName(versionName: String) {
        binding.textAppVersion.text = context.getString(R.string.app_version_format, versionName)
    }

    fun setUpdateCheckEnabled(enabled: Boolean) {
        // Divider and row toggle together, so a hidden row leaves no stray divider.
        binding.updateCheckDivider.visibility = if (enabled) View.VISIBLE else View.GONE
        binding.updateCheckRow.visibility = if (enabled) View.VISIBLE else View.GONE
    }

    fun setUpdateStatus(text: String, checking: Boolean) {
        binding.textUpdateStatus.text = text
        binding.updateCheckProgress.visibility = if (checking) View.VISIBLE else View.GONE
        binding.updateCheckProgress.isIndeterminate = true
    }

    enum class Request {
        OpenTermsOfService,
        OpenPrivacyPolicy,
        OpenDeleteAccount,
        CheckUpdate,
    }
}
