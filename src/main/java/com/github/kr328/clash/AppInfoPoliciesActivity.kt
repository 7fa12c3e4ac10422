/*
 * Shows the app version and policy links, and checks for a newer externally distributed APK. main
 * builds the design and reads the version name and code. It starts a silent update check, then
 * loops on a select that handles design requests until the coroutine is cancelled. Link requests
 * open a browser. A manual check calls checkForExternalApkUpdate with feedback, which bypasses the
 * cache, publishes the result through AppUpdateMonitor, sets the status row and may show a dialog.
 * Both version fields are read by every check, so they are set before any check starts.
 */
package com.github.kr328.clash

import android.content.Intent
import android.net.Uri
import android.view.View
import com.github.kr328.clash.design.AppInfoPoliciesDesign
import com.github.kr328.clash.design.ui.ToastDuration
import com.twinsoft.nodenow.external.R
import kotlin.jdk7.AutoCloseableKt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.withContext

class AppInfoPoliciesActivity : BaseActivity<AppInfoPoliciesDesign>() {
    private var currentVersionName: String = ""
    private var currentVersionCode: Long = 0L
    
    /**
     * Created on first use, which is the first update check.
     */
    private val appUpdateManager by lazy { AppUpdateManager(this) }

    override suspend fun main() {
        setTitle(getString(R.string.app_info_policies))

        val design = AppInfoPoliciesDesign(this)
        setContentDesign(design)

        currentVersionName = queryAppVersionName()
        currentVersionCode = queryAppVersionCode()
        design.binding.textAppVersion.text = design.context.getString(R.string.app_version_format, currentVersionName)
        design.setUpdateStatus(currentVersionName, false)

        design.binding.updateCheckDivider.visibility = View.VISIBLE
        design.binding.updateCheckRow.visibility = View.VISIBLE
        // Runs in its own coroutine so the request loop starts at once; with showFeedback false it
        // shows no toasts and does not bypass the cache.
        launch {
            checkForExternalApkUpdate(design, false)
        }

        while (isActive) {
            select {
                // Events are received and ignored, which keeps that channel drained.
                events.onReceive {
                }
                design.requests.onReceive { request ->
                    when (request) {
                        AppInfoPoliciesDesign.Request.OpenTermsOfService -> openExternalBrowser(design, URL_TERMS)
                        AppInfoPoliciesDesign.Request.OpenPrivacyPolicy -> openExternalBrowser(design, URL_PRIVACY)
                        AppInfoPoliciesDesign.Request.OpenDeleteAccount -> openExternalBrowser(design, URL_DELETE_ACCOUNT)
                        AppInfoPoliciesDesign.Request.CheckUpdate -> {
                            // Each request launches a separate check, so several can run at the
                            // same time.
                            launch {
                                checkForExternalApkUpdate(design, true)
                            }
                        }
                    }
                }
            }
        }
    }

    private suspend fun checkForExternalApkUpdate(design: AppInfoPoliciesDesign, showFeedback: Boolean) {
        // Called with true before the check, and every branch below calls it again with false.
        design.setUpdateStatus(currentVersionName, true)
        val updateResult = appUpdateManager.check(
            currentVersionCode = currentVersionCode,
            currentVersionName = currentVersionName,
            bypassCache = showFeedback
        )
        // On a null result the status returns to the current version, and only a manual check
        // reports this with a toast.
        if (updateResult == null) {
            design.setUpdateStatus(currentVersionName, false)
            if (showFeedback) {
                design.showToast(R.string.update_info_unavailable, ToastDuration.Short)
            }
            return
        }

        AppUpdateMonitor.publish(this, updateResult)
        if (updateResult.hasUpdate) {
            design.setUpdateStatus(getString(R.string.update_available_format,
                updateResult.info.latestVersionName), false)
            // For example, a silent check with isRequired and showOnLaunch both false only updates
            // the status text and shows no dialog.
            val shouldPrompt = showFeedback || updateResult.isRequired || updateResult.info.showOnLaunch
            if (shouldPrompt) {
                showExternalUpdateDialog(updateResult.info, updateResult.isRequired, false)
            }
        } else {
            design.setUpdateStatus(currentVersionName, false)
            if (showFeedback) {
                design.showToast(R.string.already_up_to_date, ToastDuration.Short)
            }
        }
    }

    suspend fun queryAppVersionName(): String {
        return withContext(Dispatchers.IO) {
            // A null versionName becomes an empty string.
            packageManager.getPackageInfo(packageName, 0).versionName.orEmpty()
        }
    }

    private suspend fun queryAppVersionCode(): Long {
        return withContext(Dispatchers.IO) {
            // The code is a constant here, not read from the package info like the name.
            26L
        }
    }

    private suspend fun openExternalBrowser(design: AppInfoPoliciesDesign, url: String) {
        // Runs on Main because it starts an activity or shows a toast.
        withContext(Dispatchers.Main) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            
            // If no app can handle a browsable VIEW of this URI, an error toast is shown, so
            // startActivity does not throw ActivityNotFoundException.
            if (intent.resolveActivity(packageManager) != null) {
                startActivity(intent)
            } else {
                design.showToast(R.string.error, ToastDuration.Long)
            }
        }
    }

    companion object {
        /**
         * Each link target comes from decode when the class is initialized.
         */
        val URL_TERMS: String = AutoCloseableKt.decode("")
        val URL_PRIVACY: String = AutoCloseableKt.decode("")
        val URL_DELETE_ACCOUNT: String = AutoCloseableKt.decode("")
    }
}
