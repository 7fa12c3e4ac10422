/*
 * Immutable value pairing a profile's UUID with generation, revision and permission.
 */
package com.github.kr328.clash.service

import java.util.UUID

data class ProfileIdentity(
    val uuid: UUID,
    val accountGeneration: Long,
    val revision: Long,
    val allowed: Boolean,
)
