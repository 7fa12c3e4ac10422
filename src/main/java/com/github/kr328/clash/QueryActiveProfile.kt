/*
 * Suspends while asking the given profile manager for its active profile.
 */
package com.github.kr328.clash

import com.github.kr328.clash.service.remote.IProfileManager

private suspend fun queryActiveProfile(profile: IProfileManager) = profile.queryActive()
