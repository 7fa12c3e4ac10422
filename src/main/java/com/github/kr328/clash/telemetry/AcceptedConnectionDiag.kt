/*
 * Pairs an accepted diagnostic payload with the updated budget to persist.
 */
package com.github.kr328.clash.telemetry

import org.json.JSONObject

internal data class AcceptedConnectionDiag(val data: JSONObject, val budget: ConnectionDiagBudget)
