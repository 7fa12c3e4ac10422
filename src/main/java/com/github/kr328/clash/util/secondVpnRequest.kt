/*
 * Repeats startClashService(false) after permission is granted; a non-null result fails the
 * reconnect step.
 */
package com.github.kr328.clash.util

import android.content.Context

internal suspend fun secondVpnRequest(context: Context) = context.startClashService(false)
