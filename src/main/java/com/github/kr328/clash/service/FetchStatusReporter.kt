/*
 * Builds a status callback that forwards each fetch status to the observer held in a shared
 * reference; if delivery throws, the observer is dropped and later statuses are skipped.
 */
package com.github.kr328.clash.service

import com.github.kr328.clash.common.log.Log
import com.github.kr328.clash.core.model.FetchStatus
import com.github.kr328.clash.service.remote.IFetchObserver

import kotlin.jvm.internal.Ref

internal fun fetchStatusReporter(cb: Ref.ObjectRef<IFetchObserver?>): (FetchStatus) -> Unit {
    return { status ->
        try {
            cb.element?.updateStatus(status)
        } catch (e: Exception) {
            cb.element = null

            Log.w("Report fetch status class=${e.javaClass.simpleName}")
        }
    }
}
