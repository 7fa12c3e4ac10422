package com.github.kr328.clash

/**
 * The id lets declinePrompt ignore declines aimed at an earlier prompt.
 */
data class ManualPromptEvent(
    val id: Int,
    val target: ManualServerKey
)
