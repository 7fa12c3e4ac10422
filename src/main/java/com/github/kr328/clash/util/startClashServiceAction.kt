/*
 * Calls startClashService(false); the repair uses it to restart a service it had stopped.
 */
package com.github.kr328.clash.util

import android.content.Context

internal suspend fun startClashServiceAction(context: Context) = context.startClashService(false)
