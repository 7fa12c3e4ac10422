/*
 * Carries the profile's own mode setting across processes through Parcelizer. Because mode is
 * nullable, the parcel holds an int 0 when it is null, or an int 1 followed by the mode's enum
 * index.
 */
package com.github.kr328.clash.core.model

import android.os.Parcel
import android.os.Parcelable
import com.github.kr328.clash.core.util.Parcelizer
import kotlinx.serialization.Serializable

/** What the loaded profile itself sets, before any override. */
@Serializable
data class UiConfiguration(
    val mode: TunnelState.Mode? = null,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        Parcelizer.encodeToParcel(serializer(), parcel, this)
    }

    /**
     * Reads back the null mark and then the mode index in the same order writeToParcel produced
     * them.
     */
    companion object CREATOR : Parcelable.Creator<UiConfiguration> {
        override fun createFromParcel(parcel: Parcel): UiConfiguration =
            Parcelizer.decodeFromParcel(serializer(), parcel)

        override fun newArray(size: Int): Array<UiConfiguration?> = arrayOfNulls(size)
    }
}
