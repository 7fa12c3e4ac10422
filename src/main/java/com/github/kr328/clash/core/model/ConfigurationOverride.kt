/*
 * Override settings carried as a Parcelable. Both directions go through Parcelizer with the
 * class's own serializer, so the parcel form follows the serializable fields.
 */
package com.github.kr328.clash.core.model

import android.os.Parcel
import android.os.Parcelable
import com.github.kr328.clash.core.util.Parcelizer
import kotlinx.serialization.Serializable

/** Settings laid over the loaded profile; null fields keep the profile's value. */
@Serializable
data class ConfigurationOverride(
    var mode: TunnelState.Mode? = null,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        Parcelizer.encodeToParcel(serializer(), parcel, this)
    }

    /**
     * Android finds the creator through the companion named CREATOR.
     */
    companion object CREATOR : Parcelable.Creator<ConfigurationOverride> {
        override fun createFromParcel(parcel: Parcel): ConfigurationOverride =
            Parcelizer.decodeFromParcel(serializer(), parcel)

        override fun newArray(size: Int): Array<ConfigurationOverride?> = arrayOfNulls(size)
    }
}
