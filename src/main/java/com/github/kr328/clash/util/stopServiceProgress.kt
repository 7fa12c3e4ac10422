/*
 * Reports the STOP_SERVICE step to the progress callback before the stop begins.
 */
package com.github.kr328.clash.util

import com.github.kr328.clash.design.util.ConnectionRepairPolicy.RepairStep

internal fun stopServiceProgress(onProgress: (RepairStep) -> Unit) = onProgress(RepairStep.STOP_SERVICE)
