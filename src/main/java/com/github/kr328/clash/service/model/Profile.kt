package com.github.kr328.clash.service.model

import android.os.Parcel
import android.os.Parcelable
import java.util.UUID

/** A profile as the service reports it: the imported row, or the pending draft over it. */
data class Profile(
    val uuid: UUID,
    @JvmField val name: String,
    @JvmField val type: Type,
    val source: String,
    @JvmField val active: Boolean,
    val interval: Long,
    @JvmField val upload: Long,
    @JvmField val download: Long,
    @JvmField val total: Long,
    @JvmField val expire: Long,
    @JvmField val updatedAt: Long,
    val imported: Boolean,
    @JvmField val pending: Boolean,
) : Parcelable {
    enum class Type { File, Url, External }

    override fun describeContents(): Int = 0

    /**
     * The write order is the wire format: createFromParcel must read the same fields in exactly
     * this order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(uuid.toString())
        parcel.writeString(name)
        // Type is sent as its ordinal, so reordering or inserting constants changes what existing
        // parcels decode to.
        parcel.writeInt(type.ordinal)
        parcel.writeString(source)
        // Booleans travel as 1 or 0; on reading, any nonzero value counts as true.
        parcel.writeInt(if (active) 1 else 0)
        parcel.writeLong(interval)
        parcel.writeLong(upload)
        parcel.writeLong(download)
        parcel.writeLong(total)
        parcel.writeLong(expire)
        parcel.writeLong(updatedAt)
        parcel.writeInt(if (imported) 1 else 0)
        parcel.writeInt(if (pending) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<Profile> {
        /**
         * A null uuid, name or source throws on reading, and an ordinal outside Type.values()
         * throws an index exception.
         */
        override fun createFromParcel(parcel: Parcel): Profile = Profile(
            UUID.fromString(parcel.readString()),
            parcel.readString()!!,
            Type.values()[parcel.readInt()],
            parcel.readString()!!,
            parcel.readInt() != 0,
            parcel.readLong(),
            parcel.readLong(),
            parcel.readLong(),
            parcel.readLong(),
            parcel.readLong(),
            parcel.readLong(),
            parcel.readInt() != 0,
            parcel.readInt() != 0,
        )

        override fun newArray(size: Int): Array<Profile?> = arrayOfNulls(size)
    }
}
