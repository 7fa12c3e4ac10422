package com.github.kr328.clash.service.clash.module

import android.content.Intent

import com.github.kr328.clash.common.constants.Intents
import com.github.kr328.clash.service.StatusProvider
import com.github.kr328.clash.service.data.Imported
import com.github.kr328.clash.service.util.logServiceLoad
import com.github.kr328.clash.service.util.sendBroadcastSelf

import kotlin.jvm.internal.Ref

private fun ConfigurationModule.publishLoadedProfile(
    active: Imported,
    published: Ref.BooleanRef,
) {
    // Status is updated before the broadcast so receivers of ProfileLoaded see the new profile
    // name.
    StatusProvider.currentProfile = active.name
    logServiceLoad("emit ProfileLoaded")
    service.sendBroadcastSelf(Intent(Intents.ACTION_PROFILE_LOADED).putExtra("uuid", active.uuid.toString()))
    // Completing ready twice is harmless; later calls return false and leave it unchanged.
    ready.complete(Unit)
    published.element = true
}
