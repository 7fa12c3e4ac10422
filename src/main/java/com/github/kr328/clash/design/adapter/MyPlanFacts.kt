package com.github.kr328.clash.design.adapter

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

private const val GIB = 1024L * 1024 * 1024
private const val TIB = GIB * 1024

/**
 * Remaining and total traffic in GB, or in TB from a 1 TB quota up. The progress is the share
 * still left (0..100); using more than the quota leaves nothing and counts as overused.
 */
internal fun formatMyPlanTraffic(totalBytes: Long, usedBytes: Long): MyPlanTrafficFact {
    // Negative inputs are treated as zero.
    val total = totalBytes.coerceAtLeast(0L)
    val used = usedBytes.coerceAtLeast(0L)
    val remaining = (total - used).coerceAtLeast(0L)
    // Exactly 1 TiB already switches to TB.
    val isTb = total >= TIB
    val divisor = if (isTb) TIB else GIB
    // With a total of 10 GiB and 2.5 GiB used, 7.5 GiB remains, which gives 75. A zero total gives
    // 0.
    val percent = if (total > 0L) (remaining.toDouble() * 100 / total).toInt().coerceIn(0, 100) else 0
    return MyPlanTrafficFact(
        remainingFormatted = formatAmount(divisor, remaining, isTb),
        totalFormatted = formatAmount(divisor, total, isTb),
        progressPercent = percent,
        isOverused = total > 0L && used > total,
        hasTraffic = total > 0L,
    )
}

/**
 * The expiry line of the plan card: [permanentText] when the plan has no expiry (null or not
 * positive), the expiry day (yyyy-MM-dd, local time) while it lies after [nowSeconds], and null
 * once the plan has expired.
 */
fun buildMyPlanExpiryFact(expiredAt: Long?, nowSeconds: Long, permanentText: String): String? {
    if (expiredAt == null || expiredAt <= 0L) return permanentText
    // An expiry equal to nowSeconds already counts as expired.
    if (expiredAt <= nowSeconds) return null
    return SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(expiredAt * 1000L))
}
