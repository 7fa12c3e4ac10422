/*
 * A stored row keyed by profile UUID and proxy name, holding its selected value.
 */
package com.github.kr328.clash.service.data

import java.util.UUID

data class Selection(val uuid: UUID, val proxy: String, val selected: String)
