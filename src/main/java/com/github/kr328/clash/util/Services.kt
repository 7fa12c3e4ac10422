package com.github.kr328.clash.util

import android.content.Context
import android.content.Intent
import android.net.VpnService
import com.github.kr328.clash.common.constants.Intents
import com.github.kr328.clash.service.TunService
import com.github.kr328.clash.service.util.sendBroadcastSelf

/** Starts the VPN service; returns the permission request to show first when VPN is not granted yet. */
fun Context.startClashService(userStart: Boolean): Intent? {
    VpnService.prepare(this)?.let { return it }
    val intent = TunService::class.intent.putExtra("userConnectionStart", userStart)
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) startForegroundService(intent) else startService(intent)
    return null
}

@JvmName("startClashServiceOf")
fun startClashService(context: Context, userStart: Boolean): Intent? = context.startClashService(userStart)

fun Context.stopClashService() {
    sendBroadcastSelf(Intent(Intents.ACTION_CLASH_REQUEST_STOP))
}

@JvmName("stopClashServiceOf")
fun stopClashService(context: Context) = context.stopClashService()
