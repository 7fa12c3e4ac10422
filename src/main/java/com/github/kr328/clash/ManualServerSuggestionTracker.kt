package com.github.kr328.clash

/**
 * Every method is synchronized because the shared instance may be used from several threads.
 */
class ManualServerSuggestionTracker {
    private var activeTarget: ManualServerKey? = null
    private var consecutiveFailures = 0
    private var pendingPrompt: ManualPromptEvent? = null
    private var nextPromptId = 0
    private var returnRecord: ManualReturnRecord? = null
    private var currentAccountKey = ""
    private val declinedKeys = mutableSetOf<String>()

    @Synchronized
    fun onSelectionChanged(target: ManualServerKey?, resetReturn: Boolean) {
        if (target == null) {
            activeTarget = null
            consecutiveFailures = 0
            pendingPrompt = null
            return
        }

        if (activeTarget != target) {
            val previous = activeTarget
            // Same server reported with a missing group name: keep the known group instead of resetting.
            val shouldPreserveCountryContext = previous != null &&
                    previous.serverName == target.serverName &&
                    (previous.groupName.isBlank() || target.groupName.isBlank()) &&
                    !resetReturn

            if (shouldPreserveCountryContext) {
                // previous is non-null here; a blank group is filled from it, and stays blank if
                // both are blank.
                val normalizedGroup = target.groupName.ifBlank { activeTarget?.groupName.orEmpty() }
                val normalizedTarget = ManualServerKey(normalizedGroup, target.serverName)
                activeTarget = normalizedTarget
                val pending = pendingPrompt
                // Only a prompt for the same server is retargeted; its id is kept, so a pending
                // decline still matches.
                if (pending?.target?.serverName == target.serverName) {
                    pendingPrompt = pending?.copy(target = normalizedTarget)
                }
            } else {
                activeTarget = target
                consecutiveFailures = 0
                pendingPrompt = null
            }
        }

        // Applies even when the target did not change.
        if (resetReturn) {
            returnRecord = null
        }
    }

    @Synchronized
    fun onLogoutOrAccountCleared() {
        currentAccountKey = ""
        activeTarget = null
        consecutiveFailures = 0
        pendingPrompt = null
        returnRecord = null
        // Declined servers are forgotten only here, not on selection changes or disabling.
        declinedKeys.clear()
    }

    @Synchronized
    fun peekPromptToDisplay(
        enabled: Boolean,
        isFinalConfiguration: Boolean,
        currentTarget: ManualServerKey?,
    ): ManualPromptEvent? {
        // Disabling also discards the return record.
        if (!syncSwitch(enabled)) {
            return null
        }

        val pending = pendingPrompt ?: return null
        // A prompt for a server other than the current one is dropped, and tracking restarts from
        // currentTarget, which may be null.
        if (currentTarget != pending.target) {
            activeTarget = currentTarget
            consecutiveFailures = 0
            pendingPrompt = null
            return null
        }

        val compositeKey = pending.target.compositeKey
        if (declinedKeys.contains(compositeKey)) {
            pendingPrompt = null
            return null
        }

        // Peeking never consumes the prompt; it stays pending until declined or invalidated.
        return if (isFinalConfiguration) {
            pendingPrompt
        } else {
            null
        }
    }

    @Synchronized
    fun declinePrompt(promptId: Int) {
        val prompt = pendingPrompt ?: return
        if (prompt.id != promptId) {
            return
        }
        declinedKeys.add(prompt.target.compositeKey)
        pendingPrompt = null
    }

    @Synchronized
    fun currentReturnTarget(accountKey: String, enabled: Boolean): ManualServerKey? {
        if (!syncSwitch(enabled)) {
            return null
        }
        val record = returnRecord ?: return null
        if (record.accountKey != accountKey.trim()) {
            returnRecord = null
            return null
        }
        return record.target
    }

    @Synchronized
    fun syncSwitch(enabled: Boolean): Boolean {
        if (!enabled) {
            activeTarget = null
            consecutiveFailures = 0
            pendingPrompt = null
            returnRecord = null
            return false
        }
        return true
    }

    companion object {
        @JvmField
        val shared = ManualServerSuggestionTracker()
    }
}
