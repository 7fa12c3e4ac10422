/*
 * Receiver lambda that makes an IntentFilter match both profile-changed and override-changed
 * broadcasts.
 */
package com.github.kr328.clash.service.clash.module

import android.content.IntentFilter

import com.github.kr328.clash.common.constants.Intents

private val profileBroadcastFilter: IntentFilter.() -> Unit = {
    addAction(Intents.ACTION_PROFILE_CHANGED)
    addAction(Intents.ACTION_OVERRIDE_CHANGED)
}
