/*
 * Reports the RECONNECT step to the progress callback; the repair calls it on the Main dispatcher.
 */
package com.github.kr328.clash.util

import com.github.kr328.clash.design.util.ConnectionRepairPolicy.RepairStep

internal fun reconnectProgress(onProgress: (RepairStep) -> Unit) {
                onProgress(RepairStep.RECONNECT)
            }
