package com.github.kr328.kaidl

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Gets a SupervisorJob, so one failing child does not cancel the other or later launches.
 */
internal object KaidlScope : CoroutineScope by CoroutineScope(SupervisorJob() + Dispatchers.IO)
