/*
 * Calls startClashService(false); the repair treats a non-null result as a VPN permission intent.
 */
package com.github.kr328.clash.util

import android.content.Context

internal suspend fun firstVpnRequest(context: Context) = context.startClashService(false)
