/*
 * Asks the profile manager to update the given profile by its uuid, passing
 * isAutomaticRefreshTrigger's answer for USER_CONNECTION_REPAIR as the second argument.
 */
package com.github.kr328.clash.util

import com.github.kr328.clash.isAutomaticRefreshTrigger

suspend fun activeProfileUpdate(manager: com.github.kr328.clash.service.remote.IProfileManager, profile: com.github.kr328.clash.service.model.Profile) =
            manager.update(profile.uuid, isAutomaticRefreshTrigger(com.github.kr328.clash.RefreshTrigger.USER_CONNECTION_REPAIR))
