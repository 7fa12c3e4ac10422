package com.github.kr328.kaidl

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * Gets a plain Job, so one failing child cancels every later launch.
 */
internal object KaidlScope : CoroutineScope by CoroutineScope(Dispatchers.IO)
