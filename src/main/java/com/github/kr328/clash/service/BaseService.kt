/*
 * Gives Android services a coroutine scope that runs on the default dispatcher and ends with the
 * service.
 */
package com.github.kr328.clash.service

import android.app.Service
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel

abstract class BaseService : Service(), CoroutineScope by CoroutineScope(Dispatchers.Default) {
    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the scope stops coroutines launched from it once the service is destroyed.
        cancel()
    }
}
