package com.github.kr328.clash

import com.github.kr328.clash.design.PreferenceManager
import com.github.kr328.clash.service.remote.IClashManager

class GroupUrlTestAction(private val groupName: String) {
    // A full scan hands back the measurement; a plain health check yields Unit.
    suspend operator fun invoke(manager: IClashManager): Any? {
        // fullScan is read on every call, so a toggle applies to the next test.
        return if (PreferenceManager.recoverySwitches.fullScan) {
            manager.measureGroup(groupName)
        } else {
            manager.healthCheck(groupName)
            // The explicit Unit keeps both branches returning a value.
            Unit
        }
    }
}
