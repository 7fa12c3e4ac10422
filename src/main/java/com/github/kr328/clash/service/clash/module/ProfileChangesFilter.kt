/*
 * Receiver lambda that makes an IntentFilter match profile-changed broadcasts, without override
 * changes.
 */
package com.github.kr328.clash.service.clash.module

import android.content.IntentFilter

import com.github.kr328.clash.common.constants.Intents

private val profileChangesFilter: IntentFilter.() -> Unit = {
    addAction(Intents.ACTION_PROFILE_CHANGED)
}
