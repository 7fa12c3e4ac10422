/*
 * Fetch progress and subscription figures carried as a Parcelable, written and read by Parcelizer
 * with the class's serializer. Clash.fetchAndValid fills the four sub figures from one array, all
 * null when it is absent, and passes null for subUpdateInterval.
 */
package com.github.kr328.clash.core.model

import android.os.Parcel
import android.os.Parcelable
import com.github.kr328.clash.core.util.Parcelizer
import kotlinx.serialization.Serializable

/** Progress of fetching and checking a profile, and the subscription figures its server sent. */
@Serializable
data class FetchStatus(
    val action: Action,
    val args: List<String>,
    val progress: Int,
    val max: Int,
    val subUpload: Long?,
    val subDownload: Long?,
    val subTotal: Long?,
    val subExpire: Long?,
    val subUpdateInterval: Long?,
) : Parcelable {
    /**
     * Clash.fetchAndValid maps native action strings to these names with valueOf, so renaming an
     * entry breaks that mapping.
     */
    enum class Action {
        FetchConfiguration, FetchProviders, Verifying, SubscriptionInfo
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        Parcelizer.encodeToParcel(serializer(), parcel, this)
    }

    companion object CREATOR : Parcelable.Creator<FetchStatus> {
        override fun createFromParcel(parcel: Parcel): FetchStatus =
            Parcelizer.decodeFromParcel(serializer(), parcel)

        override fun newArray(size: Int): Array<FetchStatus?> = arrayOfNulls(size)
    }
}
