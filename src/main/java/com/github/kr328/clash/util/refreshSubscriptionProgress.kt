package com.github.kr328.clash.util

import com.github.kr328.clash.design.util.ConnectionRepairPolicy.RepairStep

/**
 * Reports the subscription refresh step; the runner calls it on Main first.
 */
internal fun refreshSubscriptionProgress(onProgress: (RepairStep) -> Unit) {
        onProgress(RepairStep.REFRESH_SUBSCRIPTION)
    }
