/*
 * Forwards to the profile manager's queryActive call and returns its result unchanged.
 */
package com.github.kr328.clash.util

suspend fun activeProfileQuery(manager: com.github.kr328.clash.service.remote.IProfileManager) =
    manager.queryActive()
