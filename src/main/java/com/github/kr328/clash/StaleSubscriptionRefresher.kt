package com.github.kr328.clash

import com.github.kr328.clash.service.remote.IProfileManager
import java.util.UUID

class StaleSubscriptionRefresher(private val uuid: UUID) {
    suspend operator fun invoke(manager: IProfileManager) {
        // Passes the Periodic trigger result to the profile update.
        manager.update(uuid, isAutomaticRefreshTrigger(RefreshTrigger.Periodic))
    }
}
