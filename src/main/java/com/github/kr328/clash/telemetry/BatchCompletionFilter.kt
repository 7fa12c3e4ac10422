package com.github.kr328.clash.telemetry

// Returns true when a batched entry should be dropped from the queue
class BatchCompletionFilter(
    private val batch: TelemetryQueue.Batch,
    private val status: Int?,
) : (TelemetryQueue.Entry) -> Boolean {
    override fun invoke(entry: TelemetryQueue.Entry): Boolean {
        if (entry !in batch.entries) return false
        val noRetry = status == 204 || status == 422
        // Statuses 204 and 422 drop the entry at once. Any other status, or null, adds a failure
        // and drops the entry at the third.
        return noRetry || ++entry.failures >= 3
    }
}
