/*
 * One core log entry carried as a Parcelable. Parcelizer writes and reads it with the class's
 * serializer, so both ends must share the same fields.
 */
package com.github.kr328.clash.core.model

import android.os.Parcel
import android.os.Parcelable
import com.github.kr328.clash.core.util.Parcelizer
import kotlinx.serialization.Serializable

/** One line of the core's log, with its level and time in epoch milliseconds. */
@Serializable
data class LogMessage(
    val level: Level,
    val message: String,
    val time: Long,
) : Parcelable {
    enum class Level {
        Debug, Info, Warning, Error, Silent, Unknown
    }

    /**
     * describeContents returns 0 because the parcel holds no file descriptors.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        Parcelizer.encodeToParcel(serializer(), parcel, this)
    }

    companion object CREATOR : Parcelable.Creator<LogMessage> {
        override fun createFromParcel(parcel: Parcel): LogMessage =
            Parcelizer.decodeFromParcel(serializer(), parcel)

        override fun newArray(size: Int): Array<LogMessage?> = arrayOfNulls(size)
    }
}
