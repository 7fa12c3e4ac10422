package com.github.kr328.clash.service

/**
 * Hands out one measurement ticket per group at a time, so a confirmation only counts for the
 * probe that started it. Cleared whenever a new engine is loaded.
 */
class GroupMeasurementGate {
    private val tickets = mutableMapOf<String, Long>()
    private var next = 1L

    var lastStartedMs: Long? = null
        private set

    @Synchronized
    fun probe(group: String, alt: Boolean): Long? {
        // An empty group gets no ticket and leaves lastStartedMs unchanged.
        if (group.isEmpty()) return null
        // Tickets increase across all groups. A newer probe of the same group makes the older
        // ticket fail confirm.
        val ticket = next++
        tickets[group] = ticket
        lastStartedMs = System.currentTimeMillis()
        return ticket
    }

    @Synchronized
    fun confirm(group: String, ticket: Long): Boolean = tickets[group] == ticket

    @Synchronized
    fun clear() {
        tickets.clear()
        lastStartedMs = null
    }

    companion object {
        val shared = GroupMeasurementGate()
    }
}
