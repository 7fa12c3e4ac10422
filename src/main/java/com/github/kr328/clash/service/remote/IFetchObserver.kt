package com.github.kr328.clash.service.remote

import com.github.kr328.clash.core.model.FetchStatus

/** Receives the progress of a profile fetch. */
interface IFetchObserver {
    fun updateStatus(status: FetchStatus)
}
