/*
 * Runs the connection repair flow for the profile screen and reports its progress and outcome
 * through the design. ConnectionRepairRunner.run gets two callbacks: one launches an intent and
 * reports whether it came back successful, and one shows each step's progress text. Success shows
 * a message and then refreshes the subscription, while failure shows its text along with an action
 * that opens the support screen. The activity's isRepairing flag is cleared in every case,
 * including when run throws.
 */
package com.github.kr328.clash

import android.app.Activity

import androidx.activity.result.contract.ActivityResultContracts

import com.github.kr328.clash.design.ProfileDesign
import com.github.kr328.clash.design.util.ConnectionRepairPolicy
import com.github.kr328.clash.util.ConnectionRepairRunner
import com.github.kr328.clash.util.intent
import com.twinsoft.nodenow.external.R

class RepairRunner(
    private val activity: ProfileActivity,
    private val design: ProfileDesign,
) : suspend () -> Unit {
    override suspend operator fun invoke() {
        try {
            val result = ConnectionRepairRunner.run(
                activity,
                { intent ->
                    // VPN permission is granted only when the system dialog returns RESULT_OK
                    activity.startActivityForResult(
                        ActivityResultContracts.StartActivityForResult(),
                        intent,
                    ).resultCode == Activity.RESULT_OK
                },
                { step ->
                    design.setRepairState(
                        activity.getString(ConnectionRepairPolicy.stepProgressTextRes(step)),
                        true,
                        false,
                        null,
                    )
                },
            )
            when (result) {
                is ConnectionRepairPolicy.RepairResult.Success -> {
                    design.setRepairState(
                        activity.getString(R.string.repair_success),
                        false,
                        false,
                        null,
                    )
                    activity.refreshSubscription(design)
                }
                is ConnectionRepairPolicy.RepairResult.Failure -> {
                    // The third argument is false only when the failure detail is exactly "No
                    // active profile found"; every other failure passes true, alongside a callback
                    // that opens SupportActivity.
                    design.setRepairState(
                        activity.getString(ConnectionRepairPolicy.failureTextRes(result)),
                        false,
                        result.detail != "No active profile found",
                        { activity.startActivity(SupportActivity::class.intent) },
                    )
                }
            }
        } finally {
            activity.isRepairing = false
        }
    }
}
