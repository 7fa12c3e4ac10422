/*
 * Holds a process-wide coroutine scope on the IO dispatcher and the application instance.
 */
package com.github.kr328.clash.common

import android.app.Application
import com.github.kr328.clash.MainApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

object Global : CoroutineScope by CoroutineScope(Dispatchers.IO) {
    /**
     * Must be assigned before application is read, or access throws.
     */
    lateinit var application_: MainApplication

    val application: Application
        get() = application_
}
