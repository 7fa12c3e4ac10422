package com.github.kr328.clash.service.remote

import android.os.IBinder
import android.os.Parcel
import com.github.kr328.clash.core.model.FetchStatus

/** Client side of a remote IFetchObserver. */
class IFetchObserverProxy(val remote: IBinder) : IFetchObserver {
    override fun updateStatus(status: FetchStatus) {
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        try {
            // The token must match the descriptor that the receiving stub enforces, or that side
            // rejects the call.
            data.writeInterfaceToken("com.github.kr328.clash.service.remote.IFetchObserver")
            status.writeToParcel(data, 0)
            // Flags of 0 make a blocking call that waits for the observer to return.
            remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0)
            // Rethrows here any exception the remote side wrote into the reply.
            reply.readException()
        } finally {
            // Both parcels are recycled even when transact or readException throws.
            data.recycle()
            reply.recycle()
        }
    }
}
