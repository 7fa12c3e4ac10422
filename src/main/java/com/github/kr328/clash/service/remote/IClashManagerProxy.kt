/*
 * Client side of a Binder interface. Each method packs its arguments into a fresh Parcel under the
 * interface token, sends it to the remote object under a fixed transaction code, rethrows any
 * exception the remote side wrote, and unpacks the result from the reply. The methods share no
 * state beyond the remote binder, so callers may invoke them in any order. Inside each method,
 * though, the writes and reads must mirror the receiving side exactly. Blocking calls use transact
 * with flag 0, while the suspend methods go through suspendTransact.
 */
package com.github.kr328.clash.service.remote

import android.os.IBinder
import android.os.Parcel
import android.os.RemoteException
import com.github.kr328.clash.core.Clash
import com.github.kr328.clash.core.model.ConfigurationOverride
import com.github.kr328.clash.core.model.Provider
import com.github.kr328.clash.core.model.ProviderList
import com.github.kr328.clash.core.model.ProxyGroup
import com.github.kr328.clash.core.model.ProxySort
import com.github.kr328.clash.core.model.TunnelState
import com.github.kr328.clash.core.model.UiConfiguration
import com.github.kr328.clash.util.createListFromParcelSlice
import com.github.kr328.kaidl.suspendTransact

/**
 * Holds only the remote binder. The transaction codes and the interface token string used below
 * must match what the receiving side expects, or the call is rejected or misread.
 */
class IClashManagerProxy(val remote: IBinder) : IClashManager {
	override fun applyPurposeSelection(purpose: String, group: String, name: String): Boolean {
		// Parcels are obtained from a pool and must be recycled, which each method's finally block
		// does.
		val data = Parcel.obtain()
		val reply = Parcel.obtain()
		return try {
			// Strings are written in the order purpose, group, name. Parcel fields carry no names,
			// so the receiver must read them in that same order.
			data.writeInterfaceToken("com.github.kr328.clash.service.remote.IClashManager")
			data.writeString(purpose)
			data.writeString(group)
			data.writeString(name)
			// Flag 0 makes this a two-way call that blocks until the remote side replies.
			remote.transact(20, data, reply, 0)
			// readException reads the status the remote side wrote first and rethrows a remote
			// exception here, so the result is read only on success.
			reply.readException()
			// The boolean comes back as an int, and any nonzero value counts as true.
			reply.readInt() != 0
		} finally {
			// Runs on success and on failure, so both parcels return to the pool exactly once. The
			// try expression has already read its value from reply by this point.
			data.recycle()
			reply.recycle()
		}
	}

	override fun clearOverride(slot: Clash.OverrideSlot) {
		val data = Parcel.obtain()
		val reply = Parcel.obtain()
		try {
			data.writeInterfaceToken("com.github.kr328.clash.service.remote.IClashManager")
			// Enums travel as their ordinal, so reordering OverrideSlot constants on only one side
			// would select a different slot.
			data.writeInt(slot.ordinal)
			remote.transact(12, data, reply, 0)
			reply.readException()
		} finally {
			data.recycle()
			reply.recycle()
		}
	}

	override fun clearPurposeSelection(clearManualSelections: Boolean) {
		val data = Parcel.obtain()
		val reply = Parcel.obtain()
		try {
			data.writeInterfaceToken("com.github.kr328.clash.service.remote.IClashManager")
			// Booleans are sent as 1 or 0.
			data.writeInt(if (clearManualSelections) 1 else 0)
			remote.transact(21, data, reply, 0)
			reply.readException()
		} finally {
			data.recycle()
			reply.recycle()
		}
	}

	override suspend fun healthCheck(name: String) {
		val data = Parcel.obtain()
		val reply = Parcel.obtain()
		try {
			data.writeInterfaceToken("com.github.kr328.clash.service.remote.IClashManager")
			data.writeString(name)
			// Suspends the caller instead of blocking it while the remote work runs, and passes no
			// flags, unlike the blocking calls.
			remote.suspendTransact(8, data, reply)
			reply.readException()
		} finally {
			data.recycle()
			reply.recycle()
		}
	}

	override suspend fun measureGroup(name: String): Boolean {
		val data = Parcel.obtain()
		val reply = Parcel.obtain()
		return try {
			data.writeInterfaceToken("com.github.kr328.clash.service.remote.IClashManager")
			data.writeString(name)
			remote.suspendTransact(17, data, reply)
			reply.readException()
			reply.readInt() != 0
		} finally {
			data.recycle()
			reply.recycle()
		}
	}

	override suspend fun measurePurposeGroup(purpose: String) {
		val data = Parcel.obtain()
		val reply = Parcel.obtain()
		try {
			data.writeInterfaceToken("com.github.kr328.clash.service.remote.IClashManager")
			data.writeString(purpose)
			remote.suspendTransact(18, data, reply)
			reply.readException()
		} finally {
			data.recycle()
			reply.recycle()
		}
	}

	override fun patchOverride(slot: Clash.OverrideSlot, configuration: ConfigurationOverride) {
		val data = Parcel.obtain()
		val reply = Parcel.obtain()
		try {
			data.writeInterfaceToken("com.github.kr328.clash.service.remote.IClashManager")
			data.writeInt(slot.ordinal)
			// The override is flattened into the same parcel right after the slot, so the receiver
			// reads the int first and then the ConfigurationOverride.
			configuration.writeToParcel(data, 0)
			remote.transact(11, data, reply, 0)
			reply.readException()
		} finally {
			data.recycle()
			reply.recycle()
		}
	}

	override fun patchSelector(group: String, name: String): Boolean {
		val data = Parcel.obtain()
		val reply = Parcel.obtain()
		return try {
			data.writeInterfaceToken("com.github.kr328.clash.service.remote.IClashManager")
			data.writeString(group)
			data.writeString(name)
			remote.transact(7, data, reply, 0)
			reply.readException()
			reply.readInt() != 0
		} finally {
			data.recycle()
			reply.recycle()
		}
	}

	override fun purposeSelectionKind(): String? {
		val data = Parcel.obtain()
		val reply = Parcel.obtain()
		return try {
			data.writeInterfaceToken("com.github.kr328.clash.service.remote.IClashManager")
			remote.transact(22, data, reply, 0)
			reply.readException()
			// readString may yield null, which is why this method and purposeSelectionName return
			// String?.
			reply.readString()
		} finally {
			data.recycle()
			reply.recycle()
		}
	}

	override fun purposeSelectionName(): String? {
		val data = Parcel.obtain()
		val reply = Parcel.obtain()
		return try {
			data.writeInterfaceToken("com.github.kr328.clash.service.remote.IClashManager")
			remote.transact(23, data, reply, 0)
			reply.readException()
			reply.readString()
		} finally {
			data.recycle()
			reply.recycle()
		}
	}

	@Throws(RemoteException::class)
	override fun queryConfiguration(): UiConfiguration {
		val data = Parcel.obtain()
		val reply = Parcel.obtain()
		return try {
			data.writeInterfaceToken("com.github.kr328.clash.service.remote.IClashManager")
			remote.transact(5, data, reply, 0)
			reply.readException()
			// The reply body after the status is parsed by the type's own CREATOR, so its layout
			// must match how the remote side wrote it.
			UiConfiguration.CREATOR.createFromParcel(reply)
		} finally {
			data.recycle()
			reply.recycle()
		}
	}

	override fun queryMeasuredProxyGroup(measurementUrl: String): ProxyGroup {
		val data = Parcel.obtain()
		val reply = Parcel.obtain()
		return try {
			data.writeInterfaceToken("com.github.kr328.clash.service.remote.IClashManager")
			data.writeString(measurementUrl)
			remote.transact(19, data, reply, 0)
			reply.readException()
			ProxyGroup.CREATOR.createFromParcel(reply)
		} finally {
			data.recycle()
			reply.recycle()
		}
	}

	override fun queryOverride(slot: Clash.OverrideSlot): ConfigurationOverride {
		val data = Parcel.obtain()
		val reply = Parcel.obtain()
		return try {
			data.writeInterfaceToken("com.github.kr328.clash.service.remote.IClashManager")
			data.writeInt(slot.ordinal)
			remote.transact(10, data, reply, 0)
			reply.readException()
			ConfigurationOverride.CREATOR.createFromParcel(reply)
		} finally {
			data.recycle()
			reply.recycle()
		}
	}

	override fun queryProviders(): ProviderList {
		val data = Parcel.obtain()
		val reply = Parcel.obtain()
		return try {
			data.writeInterfaceToken("com.github.kr328.clash.service.remote.IClashManager")
			remote.transact(6, data, reply, 0)
			reply.readException()
			// The provider list is rebuilt with the createListFromParcelSlice helper, passing 20
			// as its last argument, and then wrapped in ProviderList.
			ProviderList(createListFromParcelSlice(Provider.CREATOR, reply, 20))
		} finally {
			data.recycle()
			reply.recycle()
		}
	}

	override fun queryProxyGroup(
		name: String,
		proxySort: ProxySort
	): ProxyGroup {
		val data = Parcel.obtain()
		val reply = Parcel.obtain()
		return try {
			data.writeInterfaceToken("com.github.kr328.clash.service.remote.IClashManager")
			data.writeString(name)
			// The sort order is sent by ordinal, after the name.
			data.writeInt(proxySort.ordinal)
			remote.transact(4, data, reply, 0)
			reply.readException()
			ProxyGroup.CREATOR.createFromParcel(reply)
		} finally {
			data.recycle()
			reply.recycle()
		}
	}

	override fun queryProxyGroupNames(excludeNotSelectable: Boolean): List<String> {
		val data = Parcel.obtain()
		val reply = Parcel.obtain()
		return try {
			data.writeInterfaceToken("com.github.kr328.clash.service.remote.IClashManager")
			data.writeInt(if (excludeNotSelectable) 1 else 0)
			remote.transact(3, data, reply, 0)
			reply.readException()
			// The reply is a count followed by that many strings; for example 2, "A", "B" yields a
			// list of size 2 in that order. A null string makes the !! throw NullPointerException,
			// and a negative count makes ArrayList throw IllegalArgumentException.
			val count = reply.readInt()
			val _result = ArrayList<String>(count).apply {
				repeat(count) {
					this.add(reply.readString()!!)
				}
			}

			_result
		} finally {
			data.recycle()
			reply.recycle()
		}
	}

	override fun queryTrafficTotal(): Long {
		val data = Parcel.obtain()
		val reply = Parcel.obtain()
		return try {
			data.writeInterfaceToken("com.github.kr328.clash.service.remote.IClashManager")
			remote.transact(2, data, reply, 0)
			reply.readException()
			// The total comes back as a single long.
			reply.readLong()
		} finally {
			data.recycle()
			reply.recycle()
		}
	}

	override fun queryTunnelState(): TunnelState {
		val data = Parcel.obtain()
		val reply = Parcel.obtain()
		return try {
			data.writeInterfaceToken("com.github.kr328.clash.service.remote.IClashManager")
			remote.transact(1, data, reply, 0)
			reply.readException()
			TunnelState.CREATOR.createFromParcel(reply)
		} finally {
			data.recycle()
			reply.recycle()
		}
	}

	override fun selectAuto(
		group: String,
		alias: String?,
		latencyLimitMs: Long,
		forceTest: Boolean
	): String? {
		val data = Parcel.obtain()
		val reply = Parcel.obtain()
		return try {
			data.writeInterfaceToken("com.github.kr328.clash.service.remote.IClashManager")
			data.writeString(group)
			// alias may be null, since writeString accepts null.
			data.writeString(alias)
			data.writeLong(latencyLimitMs)
			// Fields go group, alias, the latency limit as a long, then forceTest as 1 or 0. The
			// reply is a string that may be null.
			data.writeInt(if (forceTest) 1 else 0)
			remote.transact(16, data, reply, 0)
			reply.readException()
			reply.readString()
		} finally {
			data.recycle()
			reply.recycle()
		}
	}

	override fun selectionScope(): Long {
		val data = Parcel.obtain()
		val reply = Parcel.obtain()
		return try {
			data.writeInterfaceToken("com.github.kr328.clash.service.remote.IClashManager")
			remote.transact(15, data, reply, 0)
			reply.readException()
			reply.readLong()
		} finally {
			data.recycle()
			reply.recycle()
		}
	}

	override fun setLogObserver(observer: ILogObserver?) {
		val data = Parcel.obtain()
		val reply = Parcel.obtain()
		try {
			data.writeInterfaceToken("com.github.kr328.clash.service.remote.IClashManager")
			// A leading 1 or 0 tells the receiver whether a binder follows, so a null observer is
			// sent as a lone 0.
			if (observer != null) {
				data.writeInt(1)
				// An observer that is already an IBinder is passed through as is; any other
				// implementation is wrapped in ILogObserverDelegate so it can be written as a
				// binder.
				data.writeStrongBinder(if (observer is IBinder) observer else ILogObserverDelegate(observer))
			} else {
				data.writeInt(0)
			}
			remote.transact(13, data, reply, 0)
			reply.readException()
		} finally {
			data.recycle()
			reply.recycle()
		}
	}

	@Throws(RemoteException::class)
	override fun setServiceRecoveryFlags(
		autoStart: Boolean,
		autoFixEnabled: Boolean,
		vpnCrashAutoFixEnabled: Boolean,
		updateProxyDelayAfterAutoFix: Boolean,
		updateVpnRouteAfterAutoFix: Boolean
	) {
		val data = Parcel.obtain()
		val reply = Parcel.obtain()
		try {
			data.writeInterfaceToken("com.github.kr328.clash.service.remote.IClashManager")
			// The five flags are written as 1 or 0 in parameter order; for example (true, false,
			// true, false, false) writes 1, 0, 1, 0, 0.
			data.writeInt(if (autoStart) 1 else 0)
			data.writeInt(if (autoFixEnabled) 1 else 0)
			data.writeInt(if (vpnCrashAutoFixEnabled) 1 else 0)
			data.writeInt(if (updateProxyDelayAfterAutoFix) 1 else 0)
			data.writeInt(if (updateVpnRouteAfterAutoFix) 1 else 0)
			remote.transact(14, data, reply, 0)
			reply.readException()
		} finally {
			data.recycle()
			reply.recycle()
		}
	}

	override suspend fun updateProvider(
		type: Provider.Type,
		name: String
	) {
		val data = Parcel.obtain()
		val reply = Parcel.obtain()
		try {
			data.writeInterfaceToken("com.github.kr328.clash.service.remote.IClashManager")
			// The provider type goes by ordinal, then the name, and this call suspends rather than
			// blocks.
			data.writeInt(type.ordinal)
			data.writeString(name)
			remote.suspendTransact(9, data, reply)
			reply.readException()
		} finally {
			data.recycle()
			reply.recycle()
		}
	}
}
