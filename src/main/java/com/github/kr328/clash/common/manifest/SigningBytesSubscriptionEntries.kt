package com.github.kr328.clash.common.manifest

/**
 * Same quoting rule as the API endpoint entries.
 */
private val SigningBytesSubscriptionEntries: (String) -> String = { endpoint -> "\"$endpoint\"" }
