/*
 * Gates connection failure and timing reports and builds their JSON payload. recordConnectionStage
 * fills a stage-to-duration map from event lines; acceptConnectionDiag filters that map, picks a
 * stage to blame and enforces a daily budget. The caller must store the budget from the result, or
 * the daily limits never advance.
 */
package com.github.kr328.clash.telemetry

import org.json.JSONObject

internal fun acceptConnectionDiag(
    budget: ConnectionDiagBudget, day: Long, eligible: Boolean, consented: Boolean,
    failureEligible: Boolean, timingEligible: Boolean, isTiming: Boolean, reason: String?,
    delays: Map<String, Any?>, group: String?, route: String?, network: String?,
    stage: String?, proxyTun: Boolean, service: Boolean,
): AcceptedConnectionDiag? {
    if (!eligible || !consented || proxyTun) return null

    // Daily budget: at most six reports per day, of which at most two are timing reports.
    val diagCount = (if (budget.diagDay == day) budget.diagCount else 0).coerceAtLeast(0)
    // Counts saved under another day count as zero, so a new day resets both limits, and negative
    // counts are clamped to zero.
    val timingCount = (if (budget.timingDay == day) budget.timingCount else 0).coerceAtLeast(0)
    if (diagCount >= 6) return null
    // Timing reports need timingEligible, while failure reports need failureEligible and a reason
    // that is not a user abort.
    if (if (isTiming) !timingEligible || timingCount >= 2
        else reason in CONNECTION_DIAG_USER_ABORTS || !failureEligible
    ) return null

    // Keeps the listed stages, in stageOrder order, whose Int value or in-range Long value lies in
    // 0..600000; values of other types are skipped.
    val stages = linkedMapOf<String, Int>()
    for (name in stageOrder) {
        val number = when (val value = delays[name]) {
            is Int -> value
            is Long -> value.takeIf { it in Int.MIN_VALUE.toLong()..Int.MAX_VALUE.toLong() }?.toInt()
            else -> null
        }
        if (number != null && number in 0..600_000) stages[name] = number
    }
    // An explicit known stage wins, then known reasons, then the first recorded stage among check,
    // engine, sub and config; e.g. reason config_retry_exhausted with no stage gives config.
    val culprit = when {
        isTiming -> null
        stage in stageOrder -> stage
        reason == "subscription_session_expired" || reason == "recovery_context_changed" ||
            reason == "subscription_expired" || reason == "subscription_account_changed" -> "sub"
        reason == "config_retry_exhausted" -> "config"
        reason == "selector_unavailable" || reason == "no_selectable_proxy" ||
            reason == "vpn_permission" || reason == "profile_unusable" -> "engine"
        "check" in stages -> "check"
        "engine" in stages -> "engine"
        "sub" in stages -> "sub"
        "config" in stages -> "config"
        else -> null
    }
    // A failure needs a culprit and a timing report needs at least one duration, or nothing is
    // sent.
    if ((!isTiming && culprit == null) || (isTiming && stages.isEmpty())) return null

    val data = JSONObject().put("kind", if (isTiming) "timing" else "fail")
    if (isTiming && service) data.put("alt", 1)
    if (culprit != null) data.put("stage", culprit)
    if (stages.isNotEmpty()) {
        val ms = JSONObject()
        stages.forEach { (name, value) -> ms.put(name, value) }
        data.put("ms", ms)
    }
    // Network names collapse to wifi, wired, cell or other, and any other value leaves net out.
    when (network) {
        "wifi" -> "wifi"; "ethernet", "wired" -> "wired"; "mobile", "cell" -> "cell"; "other" -> "other"
        else -> null
    }?.let { data.put("net", it) }
    group?.let(::acceptedNodeName)?.let { data.put("group", it) }
    route?.let(::acceptedNodeName)?.let { data.put("route", it) }

    // E.g. a diagCount of 5 for today becomes 6, so the next call that day is rejected; timingDay
    // and timingCount change only for timing reports.
    return AcceptedConnectionDiag(data, ConnectionDiagBudget(
        day, diagCount + 1, if (isTiming) day else budget.timingDay,
        if (isTiming) timingCount + 1 else budget.timingCount))
}

/**
 * Maps a finished-event line to its stage by prefix and stores the elapsed value. Other events and
 * values outside 0..600000 are ignored, and a repeated stage overwrites the earlier value.
 */
internal fun recordConnectionStage(map: MutableMap<String, Int>, event: String, elapsed: Long) {
    if (elapsed !in 0..600_000) return
    map[when {
        event.startsWith("event=config_fetch_finished") -> "config"
        event.startsWith("event=subscription_fetch_finished") -> "sub"
        event.startsWith("event=service_start_returned") -> "engine"
        event.startsWith("event=connection_confirmation_finished") -> "check"
        else -> return
    }] = elapsed.toInt()
}

internal val CONNECTION_DIAG_USER_ABORTS = setOf(
    "user_stopped", "user_cancelled", "user_retry", "excluded_apps_changed")
/**
 * Sets both the key order of ms and which stage values count as a culprit.
 */
internal val stageOrder = listOf("config", "sub", "engine", "check")
