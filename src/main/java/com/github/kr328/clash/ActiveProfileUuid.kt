/*
 * Returns the active profile's UUID, or null when the manager reports none active.
 */
package com.github.kr328.clash

import com.github.kr328.clash.service.remote.IProfileManager
import java.util.UUID

class ActiveProfileUuid {
    suspend operator fun invoke(manager: IProfileManager): UUID? {
        return manager.queryActive()?.uuid
    }
}
