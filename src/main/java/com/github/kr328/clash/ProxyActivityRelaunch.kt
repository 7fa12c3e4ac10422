/*
 * Restarts the proxy screen once node-list loading has finished and the activity is started.
 */
package com.github.kr328.clash

import androidx.lifecycle.Lifecycle
import com.github.kr328.clash.util.getIntent
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first

private val ProxyActivity.activityStarted: Boolean
    get() = lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)

private suspend fun ProxyActivity.awaitStartAndRelaunch() {
    NodeListLoading.active.first { !it }
    // Polls every 300 ms because the lifecycle state is read here, not observed.
    while (!activityStarted) delay(300)
    startActivity(getIntent(ProxyActivity::class))
    finish()
}
