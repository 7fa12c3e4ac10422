package com.github.kr328.clash.service.util

import android.content.Context
import android.content.Intent
import com.github.kr328.clash.common.constants.Intents
import com.github.kr328.clash.common.constants.Permissions
import java.util.UUID

fun Context.sendBroadcastSelf(intent: Intent) {
    sendBroadcast(intent.setPackage(packageName), Permissions.RECEIVE_SELF_BROADCASTS)
}

fun Context.sendProfileChanged(uuid: UUID, generation: Long? = null, revision: Long? = null) {
    val intent = Intent(Intents.ACTION_PROFILE_CHANGED).putExtra("uuid", uuid.toString())
    if (generation != null) intent.putExtra("profileGeneration", generation)
    if (revision != null) intent.putExtra("profileRevision", revision)
    sendBroadcastSelf(intent)
}

fun sendProfileChanged(context: Context, uuid: UUID) = context.sendProfileChanged(uuid)
