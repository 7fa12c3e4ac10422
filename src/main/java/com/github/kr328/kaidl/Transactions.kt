package com.github.kr328.kaidl

import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/** Sends a binder transaction off the caller's thread and waits for its reply. */
suspend fun IBinder.suspendTransact(code: Int, data: Parcel, reply: Parcel) {
    withContext(Dispatchers.IO) {
        transact(code, data, reply, 0)
    }
}

/** Serves a suspending call inside onTransact, writing its reply before the transaction returns. */
fun Binder.suspendTransaction(data: Parcel, reply: Parcel, block: suspend (Parcel) -> Unit) {
    runBlocking {
        try {
            block(reply)
        } catch (e: Exception) {
            reply.setDataPosition(0)
            reply.writeException(e as? RuntimeException ?: IllegalStateException(e.message, e))
        }
    }
}
