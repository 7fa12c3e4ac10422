/*
 * Holds the routing mode as a Parcelable by passing both directions to Parcelizer, which writes
 * the mode as its enum index. Each mode also carries a string resource id for its display text.
 */
package com.github.kr328.clash.core.model

import android.os.Parcel
import android.os.Parcelable
import com.github.kr328.clash.core.util.Parcelizer
import com.twinsoft.nodenow.external.R
import kotlinx.serialization.Serializable

/** The routing mode the core runs with. */
@Serializable
data class TunnelState(val mode: Mode) : Parcelable {
    /**
     * Parcelizer writes a mode as its declaration index, so Direct is 0, Global 1 and Rule 2;
     * reordering or inserting entries changes how an already written parcel reads back.
     */
    enum class Mode(val textId: Int) {
        Direct(R.string.direct_mode),
        Global(R.string.global_mode),
        Rule(R.string.rule_mode),
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        Parcelizer.encodeToParcel(serializer(), parcel, this)
    }

    companion object CREATOR : Parcelable.Creator<TunnelState> {
        override fun createFromParcel(parcel: Parcel): TunnelState =
            Parcelizer.decodeFromParcel(serializer(), parcel)

        override fun newArray(size: Int): Array<TunnelState?> = arrayOfNulls(size)
    }
}
