/*
 * Carries a proxy group between processes as a Parcelable by handing both directions to Parcelizer
 * with the class's serializer, so the parcel holds type, then the member count and each member's
 * fields, then now, in declaration order.
 */
package com.github.kr328.clash.core.model

import android.os.Parcel
import android.os.Parcelable
import com.github.kr328.clash.core.util.Parcelizer
import kotlinx.serialization.Serializable

/** A proxy group: its type, members and the member it currently uses. */
@Serializable
data class ProxyGroup(
    val type: String,
    val proxies: List<Proxy>,
    val now: String,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        Parcelizer.encodeToParcel(serializer(), parcel, this)
    }

    companion object CREATOR : Parcelable.Creator<ProxyGroup> {
        /**
         * Reading must start where writeToParcel started, because Parcelizer reads fields back by
         * position with no field names or length header.
         */
        override fun createFromParcel(parcel: Parcel): ProxyGroup =
            Parcelizer.decodeFromParcel(serializer(), parcel)

        override fun newArray(size: Int): Array<ProxyGroup?> = arrayOfNulls(size)
    }
}
