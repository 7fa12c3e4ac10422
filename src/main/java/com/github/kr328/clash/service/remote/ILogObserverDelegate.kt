package com.github.kr328.clash.service.remote

import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import com.github.kr328.clash.core.model.LogMessage

/** Binder stub that forwards log lines to [observer]. */
class ILogObserverDelegate(private val observer: ILogObserver) : Binder(), ILogObserver by observer {
    override fun getInterfaceDescriptor(): String = "com.github.kr328.clash.service.remote.ILogObserver"

    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        // Other codes, such as the framework's own interface queries, fall back to Binder's
        // default handling.
        if (code != IBinder.FIRST_CALL_TRANSACTION) return super.onTransact(code, data, reply, flags)
        // Throws SecurityException unless the caller wrote the same descriptor string as
        // getInterfaceDescriptor.
        data.enforceInterface("com.github.kr328.clash.service.remote.ILogObserver")
        observer.newItem(LogMessage.CREATOR.createFromParcel(data))
        // reply is null for one-way calls, so nothing is written back then.
        reply?.writeNoException()
        return true
    }
}
