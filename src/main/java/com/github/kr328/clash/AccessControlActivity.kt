package com.github.kr328.clash

import kotlinx.coroutines.channels.Channel

/**
 * Conflated, so repeated sends collapse into one pending signal and a sender never suspends.
 */
val excludedAppsChanges = Channel<Unit>(Channel.CONFLATED)
