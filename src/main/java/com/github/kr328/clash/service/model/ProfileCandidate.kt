/*
 * Carries one profile candidate across Parcel boundaries by reusing its kotlinx serializer for
 * both directions. writeToParcel encodes through ParcelEncoder and CREATOR decodes through
 * ParcelDecoder, so both sides share one field order and stay in step when a property is added or
 * moved.
 */
package com.github.kr328.clash.service.model

import android.os.Parcel
import android.os.Parcelable
import com.github.kr328.clash.core.util.Parcelizer.ParcelDecoder
import com.github.kr328.clash.core.util.Parcelizer.ParcelEncoder
import com.github.kr328.clash.service.util.UUIDSerializer
import kotlinx.serialization.Serializable
import java.util.UUID

@Serializable
data class ProfileCandidate(
    @Serializable(with = UUIDSerializer::class)
    val uuid: UUID,
    val accountGeneration: Long,
    val revision: Long,
    val hash: String,
    val attemptId: String,
    val directory: String,
) : Parcelable {
    override fun describeContents(): Int { return 0 }
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        CREATOR.run {
            // CREATOR.run exposes the companion's serializer(), and this@ProfileCandidate names
            // the instance, because inside run the bare this is the companion.
            serializer().serialize(ParcelEncoder(parcel), this@ProfileCandidate)
        }
    }

    companion object CREATOR : Parcelable.Creator<ProfileCandidate> {
        override fun createFromParcel(source: Parcel): ProfileCandidate {
            return serializer().deserialize(ParcelDecoder(source))
        }

        override fun newArray(size: Int): Array<ProfileCandidate?> {
            return arrayOfNulls(size)
        }
    }
}
