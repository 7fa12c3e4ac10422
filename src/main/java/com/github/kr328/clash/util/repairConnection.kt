/*
 * Runs a three-step connection repair: stop the Clash service, refresh the subscription and active
 * profile, then start the service again and wait until it reports running. Each step reports
 * progress on Main before it starts and has its own timeout of 5, 15 and 30 seconds. A step
 * failure returns a Failure naming that step with a detail string; only full completion returns
 * Success. The public run wraps the steps so that a service that was running when the repair began
 * is started again if the repair fails or throws and leaves it stopped.
 */
package com.github.kr328.clash.util

import android.content.Context
import android.content.Intent
import com.github.kr328.clash.design.util.ConnectionRepairPolicy.RepairResult
import com.github.kr328.clash.design.util.ConnectionRepairPolicy.RepairStep
import com.github.kr328.clash.remote.Remote
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

object ConnectionRepairRunner {
    /**
     * Run the connection repair sequence.
     *
     * [requestVpnPermission] receives the VPN permission intent and returns true if permission is granted.
     * [onProgress] is called on Main dispatcher as each repair step becomes active.
     */
    suspend fun run(
        context: Context,
        requestVpnPermission: suspend (Intent) -> Boolean,
        onProgress: (RepairStep) -> Unit
    ): RepairResult {
        // This is captured before any step, so the restore logic knows whether the service was
        // running when the repair began.
        val wasRunning = Remote.broadcasts.clashRunning
        val result = try {
            runRepairSteps(context, requestVpnPermission, onProgress)
        } catch (e: Throwable) {
            // The restart runs in NonCancellable, so it still happens when the exception is a
            // cancellation; the exception is rethrown afterwards.
            if (wasRunning && !Remote.broadcasts.clashRunning) {
                withContext(NonCancellable) {
                    startClashServiceAction(context)
                }
            }
            throw e
        }
        // Failures return normally, so the same restore is needed here; Success needs none because
        // the service is running by then.
        if (result is RepairResult.Failure && wasRunning && !Remote.broadcasts.clashRunning) {
            withContext(NonCancellable) {
                startClashServiceAction(context)
            }
        }
        return result
    }

    private suspend fun runRepairSteps(
        context: Context,
        requestVpnPermission: suspend (Intent) -> Boolean,
        onProgress: (RepairStep) -> Unit
    ): RepairResult {
        // Step 1: Stop VPN service
        withContext(Dispatchers.Main) {
            stopServiceProgress(onProgress)
        }
        context.stopClashService()
        // This polls for up to 5000 ms; a timeout yields null.
        val stopped = withTimeoutOrNull(5_000) {
            clashStoppedCheck()
        }
        // If the wait timed out but the service has stopped by now, it still counts as stopped, so
        // only a still-running service fails the step.
        if (stopped != true && Remote.broadcasts.clashRunning) {
            return RepairResult.Failure(RepairStep.STOP_SERVICE, "Service stop timed out")
        }

        // Step 2: Refresh subscription from API
        withContext(Dispatchers.Main) {
            refreshSubscriptionProgress(onProgress)
        }
        // These out-parameters let refreshSubscription report why it failed even when the timeout
        // discards its return value.
        val step2Detail = Ref.ObjectRef<String?>()
        val sessionExpired = Ref.BooleanRef()
        val refreshOk = withTimeoutOrNull(15_000) {
            refreshSubscription(step2Detail, sessionExpired, context)
        }
        if (refreshOk != true) {
            // A detail set before the timeout wins; with no detail, sessionExpired selects the 401
            // text, and otherwise the failure is reported as a timeout.
            val detail = step2Detail.element ?: if (sessionExpired.element) "Session expired (401)" else "Subscription refresh timed out"
            return RepairResult.Failure(RepairStep.REFRESH_SUBSCRIPTION, detail)
        }

        // Step 3: Reconnect VPN
        val launchConnect = RepairStep.RECONNECT
        withContext(Dispatchers.Main) {
            reconnectProgress(onProgress)
        }
        // A non-null result is taken as the VPN permission intent that must be shown before the
        // service can start.
        val vpnIntent = withContext(Dispatchers.Main) {
            firstVpnRequest(context)
        }
        if (vpnIntent != null) {
            val granted = requestVpnPermission(vpnIntent)
            if (!granted) {
                return RepairResult.Failure(launchConnect, "VPN permission denied")
            }
            // Retry after permission granted
            val retryIntent = withContext(Dispatchers.Main) {
                secondVpnRequest(context)
            }
            // A second non-null intent after a grant means permission is still not in effect, so
            // the step fails instead of asking again.
            if (retryIntent != null) {
                return RepairResult.Failure(launchConnect, "VPN permission not applied")
            }
        }

        // Wait for clashRunning to become true
        val ready = withTimeoutOrNull(30_000) {
            // This polls clashRunning for up to 30 seconds, including its 500 ms settle delay; a
            // timeout becomes false.
            reconnectSuccessCheck()
        } ?: false

        return if (ready) RepairResult.Success else RepairResult.Failure(launchConnect, "Connection timed out")
    }
}
