/*
 * Storage for Selection rows per profile; the query and bulk removal suspend, single-row set and
 * remove do not.
 */
package com.github.kr328.clash.service.data

import java.util.UUID

interface SelectionDao {
    suspend fun removeSelections(uuid: UUID, except: ArrayList<String>)

    suspend fun querySelections(uuid: UUID): List<Selection>

    fun removeSelected(uuid: UUID, proxy: String)

    fun setSelected(selection: Selection)
}
