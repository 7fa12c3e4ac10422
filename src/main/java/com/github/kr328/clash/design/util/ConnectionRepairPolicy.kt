package com.github.kr328.clash.design.util

import androidx.annotation.StringRes
import com.twinsoft.nodenow.external.R

/** The steps of a connection repair and the texts shown for their progress and failure. */
object ConnectionRepairPolicy {
    enum class RepairStep {
        STOP_SERVICE,
        REFRESH_SUBSCRIPTION,
        RECONNECT,
    }

    sealed class RepairResult {
        object Success : RepairResult()
        /**
         * failureTextRes matches on detail, so rewording it can change the text shown.
         */
        data class Failure(val step: RepairStep, val detail: String) : RepairResult()
    }

    @StringRes
    fun stepProgressTextRes(step: RepairStep): Int = when (step) {
        RepairStep.STOP_SERVICE -> R.string.repair_step_stop_service
        RepairStep.REFRESH_SUBSCRIPTION -> R.string.repair_step_refresh_subscription
        RepairStep.RECONNECT -> R.string.repair_step_reconnect
    }

    /** A missing VPN permission has its own text; any other failure names the step that failed. */
    @StringRes
    fun failureTextRes(result: RepairResult.Failure): Int = when {
        // This is a case-sensitive prefix match, so the detail must begin exactly "VPN
        // permission". Other reconnect failures get the generic text.
        result.step == RepairStep.RECONNECT && result.detail.startsWith("VPN permission") ->
            R.string.repair_failed_vpn_permission
        result.step == RepairStep.STOP_SERVICE -> R.string.repair_failed_stop_service
        result.step == RepairStep.REFRESH_SUBSCRIPTION -> R.string.repair_failed_refresh_subscription
        else -> R.string.repair_failed_reconnect
    }
}
