/*
 * Drives the account tab's layout. The binding receives this design as self, giving the layout
 * access to its members, and request passes a Request object to requests with trySend.
 * showAccountData fills the e-mail, plan name and expiry badge. It uses either the data it is
 * given or the subscription JSON cached in PreferenceManager. setUpdateStatus and setRepairState
 * report the update check and connection repair, whose progress views start hidden.
 */
package com.github.kr328.clash.design

import android.content.Context
import android.view.View
import com.github.kr328.clash.design.databinding.ActivityProfileBinding
import com.github.kr328.clash.design.util.layoutInflater
import com.github.kr328.clash.design.util.root
import com.github.kr328.clash.network.SubscribeData
import com.github.kr328.clash.network.SubscribeResponse
import com.google.gson.Gson

/** The account tab: e-mail, plan and status, repair, update check and the account actions. */
class ProfileDesign(context: Context) : Design<ProfileDesign.Request>(context) {
    /**
     * Every request is a data-less object, so receivers tell them apart by identity alone.
     */
    sealed class Request {
        object updateDataFromService : Request()
        object SelectModel : Request()
        object returnToken : Request()
        object subscribe : Request()
        object NewProfile : Request()
        object toCommunity : Request()
        object ToModify : Request()
        object DisconnectMode : Request()
        object Requestdata : Request()
        object Autofetch : Request()
        object updateMode : Request()
        object Exit : Request()
        object ReConnectEvent : Request()
        object AddProfile : Request()
        object MyOrders : Request()
        object CreateOrder : Request()
        object Invitation : Request()
        object OpenSupport : Request()
        object WebsiteLogin : Request()
        object SubmitTicketFromNoService : Request()
        object NoServiceSubmitTicket : Request()
        object Logout : Request()
        object CheckForUpdates : Request()
        object TestIpQuality : Request()
        object TestInternetSpeed : Request()
        object ChangePassword : Request()
        object AppInfoPolicies : Request()
        object OpenSettings : Request()
        object OpenLogs : Request()
        object Update : Request()
        object OpenNotificationCenter : Request()
        object AdvancedSettings : Request()
        object FixConnectionIssues : Request()
        object OpenCustomView : Request()
        object OpenNotifications : Request()
        object RepairConnection : Request()
        object OpenPreferences : Request()
        object CheckUpdate : Request()
        object OpenAdvanced : Request()
        object OpenLogout : Request()
    }

    /**
     * JvmField exposes binding to Java callers as a plain field instead of a getter.
     */
    @JvmField
    val binding = ActivityProfileBinding.inflate(context.layoutInflater, context.root, false)

    override val root: View
        get() = binding.root

    init {
        binding.setSelf(this)
        // The progress and contact views stay hidden until setRepairState or setUpdateStatus shows
        // them.
        binding.repairProgress.visibility = View.GONE
        binding.repairContactButton.visibility = View.GONE
        binding.updateCheckProgress.visibility = View.GONE
    }

    /**
     * trySend does not suspend, so this can be called directly from a click handler.
     */
    fun request(request: Request) {
        requests.trySend(request)
    }

    /** Shows [cachedData], or with null the subscription last stored in the preferences. */
    fun showAccountData(cachedData: SubscribeData?) {
        // Falls back to the cached subscription JSON, parsed as a SubscribeResponse. A blank cache
        // or JSON that fails to parse leaves data null, which shows the saved login e-mail and the
        // no-plan label.
        val data = cachedData ?: PreferenceManager.cached_userSubscritedata.takeIf { it.isNotBlank() }?.let {
            runCatching { Gson().fromJson(it, SubscribeResponse::class.java)?.data }.getOrNull()
        }
        binding.setAccountEmail(data?.email ?: PreferenceManager.prefs.getString("loginemail", "").orEmpty())
        binding.setAccountPlanname(data?.plan?.name ?: context.getString(R.string.no_plan))
        val expiredAt = data?.expired_at
        // expired_at is in seconds. For example, 1000 becomes 1,000,000 ms, long past, so the
        // expired badge shows. A null or 0 value never counts as expired.
        val expired = expiredAt != null && expiredAt > 0 && expiredAt * 1000 < System.currentTimeMillis()
        binding.setAccountStatusBadge(if (expired) context.getString(R.string.profile_status_expired) else null)
        binding.setAccountStatusBadgeVisible(expired)
    }

    fun updateDataFromService() {
        // Redraws only from the preferences cache; no network call is made here.
        showAccountData(null)
    }

    fun reconnectAndGenerateClashData() {
        request(Request.FixConnectionIssues)
    }

    /**
     * Call again with isChecking false to hide the spinner and re-enable the update row.
     */
    fun setUpdateStatus(text: String, isChecking: Boolean) {
        binding.textUpdateStatus.text = text
        binding.updateCheckProgress.visibility = if (isChecking) View.VISIBLE else View.GONE
        binding.updateCheckRow.isEnabled = !isChecking
    }

    /** Shows the repair progress or outcome; [onContact] backs the contact button when shown. */
    fun setRepairState(text: String, inProgress: Boolean, showContact: Boolean, onContact: (() -> Unit)?) {
        binding.textRepairStatus.text = text
        binding.textRepairStatus.visibility = View.VISIBLE
        binding.repairProgress.visibility = if (inProgress) View.VISIBLE else View.GONE
        binding.repairArrow.visibility = if (inProgress) View.GONE else View.VISIBLE
        binding.repairConnectionRow.isEnabled = !inProgress
        // The contact button appears only when showContact is true and a callback is given.
        binding.repairContactButton.visibility = if (showContact && onContact != null) View.VISIBLE else View.GONE
        // The listener is replaced on every call, so a click runs the latest onContact; with null
        // it does nothing.
        binding.repairContactButton.setOnClickListener { onContact?.invoke() }
    }
}
