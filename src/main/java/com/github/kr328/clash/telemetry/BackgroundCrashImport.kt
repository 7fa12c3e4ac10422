/*
 * An imported crash event, if any, and whether the stored text should be cleared.
 */
package com.github.kr328.clash.telemetry

import org.json.JSONObject

internal data class BackgroundCrashImport(val event: JSONObject?, val clear: Boolean)
