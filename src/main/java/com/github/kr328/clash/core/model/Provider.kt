/*
 * A provider of the loaded profile, carried as a Parcelable through Parcelizer and the class's
 * serializer. Clash.queryProviders decodes a list of them from native JSON.
 */
package com.github.kr328.clash.core.model

import android.os.Parcel
import android.os.Parcelable
import com.github.kr328.clash.core.util.Parcelizer
import kotlinx.serialization.Serializable

/** A proxy or rule provider of the loaded profile. */
@Serializable
data class Provider(
    val name: String,
    val type: Type,
    val vehicleType: VehicleType,
    val updatedAt: Long,
) : Parcelable {
    /**
     * Clash.updateProvider sends type.name to Bridge, so these names are part of that call.
     */
    enum class Type {
        Proxy, Rule
    }

    enum class VehicleType {
        HTTP, File, Inline, Compatible
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        Parcelizer.encodeToParcel(serializer(), parcel, this)
    }

    companion object CREATOR : Parcelable.Creator<Provider> {
        override fun createFromParcel(parcel: Parcel): Provider =
            Parcelizer.decodeFromParcel(serializer(), parcel)

        override fun newArray(size: Int): Array<Provider?> = arrayOfNulls(size)
    }
}
