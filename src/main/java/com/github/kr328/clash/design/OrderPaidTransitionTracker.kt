/*
 * Latches a one-time paid signal: an unfinished status sets the first flag, and a later 1 or 3
 * sets the second flag and returns true, after which every call returns false.
 */
package com.github.kr328.clash.design

/**
 * 订单支付状态切换检测器。
 *
 * 只有先观察到未完成状态（非 1、2、3），之后再观察到已支付状态（1 或 3）时才返回 true，且只返回一次。
 */
class OrderPaidTransitionTracker {
    private var sawIncomplete = false
    private var notified = false

    /**
     * 录入一次订单状态观察结果，并判断是否从未完成状态切到了已支付。
     *
     * @param status 当前订单状态。
     * @return 当前观察结果是否应该触发一次已支付流程。
     */
    @Synchronized
    fun onStatusObserved(status: Int?): Boolean {
        if (notified || status == null) return false
        return when (status) {
            1, 3 -> {
                if (!sawIncomplete) {
                    false
                } else {
                    notified = true
                    true
                }
            }
            // Status 2 leaves the state unchanged, so the sequence 0, 2, 1 still returns true at
            // 1.
            2 -> false
            else -> {
                sawIncomplete = true
                false
            }
        }
    }
}
