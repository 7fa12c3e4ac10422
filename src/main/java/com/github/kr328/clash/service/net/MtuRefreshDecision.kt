package com.github.kr328.clash.service.net

/**
 * Equality stays the generated field-wise form, so the reordered hash still agrees with it.
 */
data class MtuRefreshDecision(
    val targetMtu: Int,
    val reason: String,
    val refresh: Boolean
) {
    // Hash and string forms list refresh first, then targetMtu and reason
    override fun hashCode(): Int {
        var result = if (refresh) 1 else 0
        result = result * 31 + targetMtu.hashCode()
        return result * 31 + reason.hashCode()
    }

    override fun toString(): String {
        return "MtuRefreshDecision(refresh=$refresh, targetMtu=$targetMtu, reason=$reason)"
    }
}
