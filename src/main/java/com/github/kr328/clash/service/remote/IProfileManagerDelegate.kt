/*
 * Serves the profile manager to other processes over Binder. For each incoming transaction it
 * checks the interface token and reads that method's arguments from the data Parcel. It then calls
 * the wrapped manager inside suspendTransaction and writes a status header plus any result into
 * the reply. The class is itself a Binder, and it implements IProfileManager by forwarding to
 * manager, so in-process and cross-process callers reach the same object. Parcel fields carry no
 * names, so every branch must read values in exactly the order the sender wrote them.
 */
package com.github.kr328.clash.service.remote

import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import com.github.kr328.clash.service.model.Profile
import com.github.kr328.clash.service.model.ProfileCandidate
import com.github.kr328.kaidl.suspendTransaction
import java.util.UUID

/**
 * Interface calls made in the same process go straight to manager through delegation. Calls from
 * another process arrive through onTransact below and end up on the same manager.
 */
class IProfileManagerDelegate (
    private val manager: IProfileManager
) : Binder(), IProfileManager by manager
{
    // Every branch passes this same string to enforceInterface, so the two must stay identical.
    // Changing one without the other makes every transaction fail the token check.
    override fun getInterfaceDescriptor(): String {
        return "com.github.kr328.clash.service.remote.IProfileManager"
    }

    // Each transaction code maps to one IProfileManager method; the reply is written once the call completes.
    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        // Codes run from FIRST_CALL_TRANSACTION + 0 to + 18, one per method, and must match the
        // numbering the sending side uses. Inserting a method in the middle shifts every later
        // code.
        when (code) {
            IBinder.FIRST_CALL_TRANSACTION + 0 -> {
                // A null reply means the caller expects no answer. Every method here writes at
                // least a status header, so such a transaction is refused with false.
                if (reply == null) {
                    return false
                }

                data.enforceInterface("com.github.kr328.clash.service.remote.IProfileManager")

                // The enum travels as its ordinal. If the sender writes 1, this reads values()[1],
                // the second constant. An out-of-range int throws, and reordering Profile.Type
                // constants silently changes meaning.
                val arg0 = Profile.Type.values()[data.readInt()]
                // The non-null assertion throws if the sender wrote a null string, since this
                // field has no presence flag.
                val arg1 = data.readString()!!
                val arg2 = data.readString()!!
                // Nullable strings carry a leading int flag. The sequence 1, "x" yields "x". A
                // lone 0 yields null without consuming a string, so the next int read is arg4's
                // flag.
                val arg3 = if (data.readInt() != 0) {
                    data.readString()!!
                } else {
                    null
                }
                val arg4 = if (data.readInt() != 0) {
                    data.readString()!!
                } else {
                    null
                }
                // Booleans travel as ints, and any nonzero value counts as true.
                val arg5 = data.readInt() != 0

                // All arguments are read before this call, so a malformed Parcel throws here in
                // onTransact before the manager is ever invoked.
                suspendTransaction(data, reply) {
                    val result = manager.create(arg0, arg1, arg2, arg3, arg4, arg5)
                    it.writeNoException()
                    // The status header is written before the value, and the reader must consume
                    // it in that order. The created id is written as a Serializable, matching how
                    // ids are read in the other branches.
                    it.writeSerializable(result)
                }
            }
            IBinder.FIRST_CALL_TRANSACTION + 1 -> {
                if (reply == null) {
                    return false
                }

                data.enforceInterface("com.github.kr328.clash.service.remote.IProfileManager")

                // The id is read back as a Serializable and cast to UUID. A null or non-UUID value
                // makes the cast throw before any manager call.
                val arg0 = data.readSerializable() as UUID

                suspendTransaction(data, reply) {
                    val result = manager.clone(arg0)
                    it.writeNoException()
                    it.writeSerializable(result)
                }
            }
            IBinder.FIRST_CALL_TRANSACTION + 2 -> {
                if (reply == null) {
                    return false
                }

                data.enforceInterface("com.github.kr328.clash.service.remote.IProfileManager")

                val arg0 = data.readSerializable() as UUID
                val arg1 = data.readInt() != 0
                val arg2 = if (data.readInt() != 0) {
                    // If the binder is a local object that already implements IFetchObserver, it
                    // is used directly. Otherwise it is wrapped in IFetchObserverProxy so manager
                    // calls on it are sent back to the caller's process. The presence flag above
                    // guards the null case.
                    data.readStrongBinder().let {
                        if (it is IFetchObserver)
                            it
                        else
                            IFetchObserverProxy(it)
                    }
                } else {
                    null
                }

                suspendTransaction(data, reply) {
                    // commit returns nothing, so the reply holds only the status header.
                    manager.commit(arg0, arg1, arg2)
                    it.writeNoException()
                }
            }
            IBinder.FIRST_CALL_TRANSACTION + 3 -> {
                if (reply == null) {
                    return false
                }

                data.enforceInterface("com.github.kr328.clash.service.remote.IProfileManager")

                val arg0 = data.readSerializable() as UUID

                suspendTransaction(data, reply) {
                    manager.release(arg0)
                    it.writeNoException()
                }
            }
            IBinder.FIRST_CALL_TRANSACTION + 4 -> {
                if (reply == null) {
                    return false
                }

                data.enforceInterface("com.github.kr328.clash.service.remote.IProfileManager")

                val arg0 = data.readSerializable() as UUID

                suspendTransaction(data, reply) {
                    manager.delete(arg0)
                    it.writeNoException()
                }
            }
            IBinder.FIRST_CALL_TRANSACTION + 5 -> {
                if (reply == null) {
                    return false
                }

                data.enforceInterface("com.github.kr328.clash.service.remote.IProfileManager")

                val arg0 = data.readSerializable() as UUID
                val arg1 = data.readString()!!
                val arg2 = data.readString()!!
                // A long sits between the two required strings and the two optional ones. Moving
                // any read shifts every field after it.
                val arg3 = data.readLong()
                val arg4 = if (data.readInt() != 0) {
                    data.readString()!!
                } else {
                    null
                }
                val arg5 = if (data.readInt() != 0) {
                    data.readString()!!
                } else {
                    null
                }
                // The trailing boolean is read last and must also be the last value the sender
                // wrote.
                val arg6 = data.readInt() != 0

                suspendTransaction(data, reply) {
                    manager.patch(arg0, arg1, arg2, arg3, arg4, arg5, arg6)
                    it.writeNoException()
                }
            }
            IBinder.FIRST_CALL_TRANSACTION + 6 -> {
                if (reply == null) {
                    return false
                }

                data.enforceInterface("com.github.kr328.clash.service.remote.IProfileManager")

                val arg0 = data.readSerializable() as UUID
                val arg1 = data.readInt() != 0

                suspendTransaction(data, reply) {
                    // Takes an id and a boolean flag, then replies with the status header only.
                    manager.update(arg0, arg1)
                    it.writeNoException()
                }
            }
            IBinder.FIRST_CALL_TRANSACTION + 7 -> {
                if (reply == null) {
                    return false
                }

                data.enforceInterface("com.github.kr328.clash.service.remote.IProfileManager")

                val arg0 = data.readSerializable() as UUID

                suspendTransaction(data, reply) {
                    val result = manager.queryByUUID(arg0)
                    it.writeNoException()
                    // A nullable Parcelable result is written as 1 followed by its fields, or as a
                    // lone 0 when the profile is not found.
                    if (result != null) {
                        it.writeInt(1)
                        result.writeToParcel(it, 0)
                    } else {
                        it.writeInt(0)
                    }
                }
            }
            IBinder.FIRST_CALL_TRANSACTION + 8 -> {
                if (reply == null) {
                    return false
                }

                data.enforceInterface("com.github.kr328.clash.service.remote.IProfileManager")

                suspendTransaction(data, reply) {
                    val result = manager.queryAll()
                    it.writeNoException()
                    // A list is written as a count followed by each element, with no per-element
                    // null flag. Three profiles produce the int 3 then three Profile payloads; an
                    // empty list produces just 0.
                    it.writeInt(result.size)
                    result.forEach { item ->
                        item.writeToParcel(it, 0)
                    }
                }
            }
            IBinder.FIRST_CALL_TRANSACTION + 9 -> {
                if (reply == null) {
                    return false
                }

                data.enforceInterface("com.github.kr328.clash.service.remote.IProfileManager")

                suspendTransaction(data, reply) {
                    val result = manager.queryActive()
                    it.writeNoException()
                    // Same presence-flag encoding as queryByUUID: 1 plus the Profile when there is
                    // an active one, otherwise 0 alone.
                    if (result != null) {
                        it.writeInt(1)
                        result.writeToParcel(it, 0)
                    } else {
                        it.writeInt(0)
                    }
                }
            }
            IBinder.FIRST_CALL_TRANSACTION + 10 -> {
                if (reply == null) {
                    return false
                }

                data.enforceInterface("com.github.kr328.clash.service.remote.IProfileManager")

                // The Profile is read through its CREATOR with no presence flag, so the sender
                // must always write a full, non-null Profile.
                val arg0 = Profile.CREATOR.createFromParcel(data)

                suspendTransaction(data, reply) {
                    manager.setActive(arg0)
                    it.writeNoException()
                }
            }
            IBinder.FIRST_CALL_TRANSACTION + 11 -> {
                if (reply == null) {
                    return false
                }

                data.enforceInterface("com.github.kr328.clash.service.remote.IProfileManager")

                val arg0 = data.readSerializable() as UUID
                val arg1 = data.readLong()
                val arg2 = data.readInt() != 0

                suspendTransaction(data, reply) {
                    val result = manager.bindManagedProfile(arg0, arg1, arg2)
                    it.writeNoException()
                    // Boolean results go back as 1 or 0, mirroring how boolean arguments are read.
                    it.writeInt(if (result) 1 else 0)
                }
            }
            IBinder.FIRST_CALL_TRANSACTION + 12 -> {
                if (reply == null) {
                    return false
                }

                data.enforceInterface("com.github.kr328.clash.service.remote.IProfileManager")

                // Only a long is read here; unlike the neighbouring calls, there is no UUID.
                val arg0 = data.readLong()

                suspendTransaction(data, reply) {
                    manager.revokeManagedAccount(arg0)
                    it.writeNoException()
                }
            }
            IBinder.FIRST_CALL_TRANSACTION + 13 -> {
                if (reply == null) {
                    return false
                }

                data.enforceInterface("com.github.kr328.clash.service.remote.IProfileManager")

                // The single argument is a boolean encoded as an int.
                val arg0 = data.readInt() != 0

                suspendTransaction(data, reply) {
                    manager.setSubFastRefresh(arg0)
                    it.writeNoException()
                }
            }
            IBinder.FIRST_CALL_TRANSACTION + 14 -> {
                if (reply == null) {
                    return false
                }

                data.enforceInterface("com.github.kr328.clash.service.remote.IProfileManager")

                // This call takes no arguments, so only the token check precedes it.
                suspendTransaction(data, reply) {
                    manager.recoverProfilePromotions()
                    it.writeNoException()
                }
            }
            IBinder.FIRST_CALL_TRANSACTION + 15 -> {
                if (reply == null) {
                    return false
                }

                data.enforceInterface("com.github.kr328.clash.service.remote.IProfileManager")

                val arg0 = data.readSerializable() as UUID
                val arg1 = data.readLong()

                suspendTransaction(data, reply) {
                    val result = manager.candidateForTrial(arg0, arg1)
                    it.writeNoException()
                    // candidateForTrial may return null, which is encoded as a lone 0. A non-null
                    // candidate is written as 1 followed by its fields.
                    if (result != null) {
                        it.writeInt(1)
                        result.writeToParcel(it, 0)
                    } else {
                        it.writeInt(0)
                    }
                }
            }
            IBinder.FIRST_CALL_TRANSACTION + 16 -> {
                if (reply == null) {
                    return false
                }

                data.enforceInterface("com.github.kr328.clash.service.remote.IProfileManager")

                // The candidate comes first, read through its CREATOR without a presence flag.
                // Three boolean ints follow in fixed order.
                val arg0 = ProfileCandidate.CREATOR.createFromParcel(data)
                val arg1 = data.readInt() != 0
                val arg2 = data.readInt() != 0
                val arg3 = data.readInt() != 0

                suspendTransaction(data, reply) {
                    val result = manager.submitCandidateEvidence(arg0, arg1, arg2, arg3)
                    it.writeNoException()
                    it.writeInt(if (result) 1 else 0)
                }
            }
            IBinder.FIRST_CALL_TRANSACTION + 17 -> {
                if (reply == null) {
                    return false
                }

                data.enforceInterface("com.github.kr328.clash.service.remote.IProfileManager")

                // Same candidate decoding as the previous branch, with no further arguments.
                val arg0 = ProfileCandidate.CREATOR.createFromParcel(data)

                suspendTransaction(data, reply) {
                    val result = manager.endCandidateTrial(arg0)
                    it.writeNoException()
                    it.writeInt(if (result) 1 else 0)
                }
            }
            IBinder.FIRST_CALL_TRANSACTION + 18 -> {
                if (reply == null) {
                    return false
                }

                data.enforceInterface("com.github.kr328.clash.service.remote.IProfileManager")

                val arg0 = ProfileCandidate.CREATOR.createFromParcel(data)

                suspendTransaction(data, reply) {
                    // The failed-trial variant has the same wire layout as endCandidateTrial; only
                    // the transaction code differs.
                    val result = manager.endFailedCandidateTrial(arg0)
                    it.writeNoException()
                    it.writeInt(if (result) 1 else 0)
                }
            }
            else -> return super.onTransact(code, data, reply, flags)
        }

        // Reached only after a recognised code has been dispatched. Unrecognised codes have
        // already returned whatever the base Binder implementation decided.
        return true
    }
}
