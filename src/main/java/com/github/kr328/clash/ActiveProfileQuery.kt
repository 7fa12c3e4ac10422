/*
 * Suspending callable that returns whatever the profile manager reports as active.
 */
package com.github.kr328.clash

import com.github.kr328.clash.service.remote.IProfileManager

class ActiveProfileQuery {
    suspend operator fun invoke(manager: IProfileManager) =
        manager.queryActive()
}
