package com.github.kr328.clash.service.clash.module

import com.github.kr328.clash.service.data.Imported

/**
 * Returns null when no profile is active.
 */
private fun ConfigurationModule.activeProfileLookup(): Imported? = store.getActiveProfile()
