package com.github.kr328.clash.service.remote

import com.github.kr328.clash.core.model.LogMessage

/** Receives the core's log lines. */
interface ILogObserver {
    fun newItem(log: LogMessage)
}
