/*
 * Loads the imported row for one uuid into an Imported object, or returns null when no row
 * matches. It looks up each column's index by name, reads only the first row, converts the fields
 * back to their Kotlin types and then closes the cursor and releases the pooled query. Any stored
 * value that the Imported constructor cannot accept makes the call throw instead of returning.
 */
package com.github.kr328.clash.service.data

import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import com.github.kr328.clash.service.model.Profile
import java.util.UUID
import java.util.concurrent.Callable

class QueryByUUIDCallable(private val dao: ImportedDao_Impl, private val _statement: RoomSQLiteQuery) : Callable<Imported?> {
        override fun call(): Imported? {
        val _cursor = dao.__db.query(_statement)
        try {
            // Indexes are resolved by name because the query selects *. A missing column throws
            // before any row is read.
            val _cursorIndexOfUuid = getColumnIndexOrThrow(_cursor, "uuid")
            val _cursorIndexOfName = getColumnIndexOrThrow(_cursor, "name")
            val _cursorIndexOfType = getColumnIndexOrThrow(_cursor, "type")
            val _cursorIndexOfSource = getColumnIndexOrThrow(_cursor, "source")
            val _cursorIndexOfInterval = getColumnIndexOrThrow(_cursor, "interval")
            val _cursorIndexOfUpload = getColumnIndexOrThrow(_cursor, "upload")
            val _cursorIndexOfDownload = getColumnIndexOrThrow(_cursor, "download")
            val _cursorIndexOfTotal = getColumnIndexOrThrow(_cursor, "total")
            val _cursorIndexOfExpire = getColumnIndexOrThrow(_cursor, "expire")
            val _cursorIndexOfCreatedAt = getColumnIndexOrThrow(_cursor, "createdAt")
            val _result: Imported?
            if (_cursor.moveToFirst()) {
                val _tmpUuid: UUID
                val _tmp: String?
                if (_cursor.isNull(_cursorIndexOfUuid)) {
                    _tmp = null
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfUuid)
                }
                // A NULL uuid, or one the converter maps to null, throws here.
                _tmpUuid = dao.__converters.fromString(_tmp)!!
                val _tmpName: String?
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName)
                }
                val _tmpType: Profile.Type
                // The type is stored as an enum constant's name. A null or unknown name makes
                // valueOf throw rather than give a default.
                _tmpType = Profile.Type.valueOf(_cursor.getString(_cursorIndexOfType))
                val _tmpSource: String?
                if (_cursor.isNull(_cursorIndexOfSource)) {
                    _tmpSource = null
                } else {
                    _tmpSource = _cursor.getString(_cursorIndexOfSource)
                }
                val _tmpInterval: Long
                _tmpInterval = _cursor.getLong(_cursorIndexOfInterval)
                val _tmpUpload: Long
                _tmpUpload = _cursor.getLong(_cursorIndexOfUpload)
                val _tmpDownload: Long
                _tmpDownload = _cursor.getLong(_cursorIndexOfDownload)
                val _tmpTotal: Long
                _tmpTotal = _cursor.getLong(_cursorIndexOfTotal)
                val _tmpExpire: Long
                _tmpExpire = _cursor.getLong(_cursorIndexOfExpire)
                val _tmpCreatedAt: Long
                _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt)
                // name and source are read as nullable but forced non-null here, so a row with
                // NULL in either column throws instead of returning.
                _result = Imported(_tmpUuid,_tmpName!!,_tmpType,_tmpSource!!,_tmpInterval,_tmpUpload,_tmpDownload,_tmpTotal,_tmpExpire,_tmpCreatedAt)
            } else {
                _result = null
            }
            return _result
        } finally {
            _cursor.close()
            _statement.release()
        }
    }
}
