/*
 * Starts a manual URL test on the first group from freshNames, logging each step under the
 * NODE_TEST tag.
 */
package com.github.kr328.clash

import android.util.Log
import com.github.kr328.clash.design.ProxyDesign
import kotlin.collections.getOrNull

suspend fun ProxyActivity.urlTestSession(design: ProxyDesign) {
            val names = freshNames()
            val group = names.getOrNull(0)
            Log.d(
                "NODE_TEST",
                "[NODE_TEST] manual UrlTest start | index=0 | names=${names.size} | group=$group"
            )
            // An empty name list makes getOrNull return null, so the test is skipped with a
            // warning.
            if (group == null) {
                Log.w("NODE_TEST", "[NODE_TEST] manual UrlTest skipped \u2014 no group at index 0")
                return
            }
            runGroupUrlTest(group, design, "manual UrlTest")
        }
