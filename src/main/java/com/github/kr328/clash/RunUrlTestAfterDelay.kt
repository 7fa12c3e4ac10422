package com.github.kr328.clash

import android.util.Log

import com.github.kr328.clash.design.ProxyDesign
import com.github.kr328.clash.remote.Remote

import kotlinx.coroutines.delay

/**
 * After a short delay, URL-tests only the first group, if Clash is running
 * and the engine reports any group names.
 */
/** After a selection, tests the shown group again so its delays follow the new choice. */
suspend fun ProxyActivity.refreshSelected() {
    design?.let { runUrlTestAfterDelay(it) }
}

private suspend fun ProxyActivity.runUrlTestAfterDelay(design: ProxyDesign) {
    // The 400 ms wait comes before the running check, so the check sees state after the delay.
    delay(400L)
    if (!Remote.broadcasts.clashRunning) return
    val names = freshNames()
    Log.d("NODE_TEST", "[NODE_TEST] UrlTest start index=0 | names=${names.size}")
    // Without this check, names[0] would throw on an empty list.
    if (names.isEmpty()) {
        Log.w("NODE_TEST", "[NODE_TEST] UrlTest skipped \u2014 names empty after delay")
        return
    }
    runGroupUrlTest(names[0], design, "UrlTest")
}
