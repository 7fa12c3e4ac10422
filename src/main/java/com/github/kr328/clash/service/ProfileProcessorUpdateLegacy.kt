package com.github.kr328.clash.service

import com.github.kr328.clash.common.log.Log
import com.github.kr328.clash.core.model.FetchStatus
import com.github.kr328.clash.service.remote.IFetchObserver
import kotlin.jvm.internal.Ref

private inline fun reportFetchStatus(callback: Ref.ObjectRef<IFetchObserver?>, status: FetchStatus) {
    try {
        callback.element?.updateStatus(status)
    } catch (e: Exception) {
        // After any exception the observer is cleared, so later statuses are not sent to it and
        // failures are not logged again.
        callback.element = null
        Log.w("Report fetch status class=${e.javaClass.simpleName}")
    }
}
