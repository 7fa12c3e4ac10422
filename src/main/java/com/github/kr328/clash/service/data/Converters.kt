/*
 * Room type converters that store a UUID as its text form and parse it back, keeping null as null.
 */
package com.github.kr328.clash.service.data

import androidx.room.TypeConverter
import java.util.UUID

/** Stores UUIDs as their text form. */
class Converters {
    @TypeConverter
    fun uuidToString(uuid: UUID?): String? = uuid?.toString()

    /**
     * UUID.fromString throws on text that is not a valid UUID.
     */
    @TypeConverter
    fun fromString(value: String?): UUID? = value?.let(UUID::fromString)
}
