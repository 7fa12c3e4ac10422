package com.github.kr328.clash.service.data

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.github.kr328.clash.service.model.Profile
import java.util.UUID

/** A committed profile, the row whose files live under the imported directory. */
@Entity(tableName = "imported")
@TypeConverters(Converters::class)
data class Imported(
    @PrimaryKey val uuid: UUID,
    val name: String,
    val type: Profile.Type,
    val source: String,
    val interval: Long,
    val upload: Long,
    val download: Long,
    val total: Long,
    val expire: Long,
    val createdAt: Long,
)
