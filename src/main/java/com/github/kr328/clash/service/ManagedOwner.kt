/*
 * Holds an account generation, a revision and an allowed flag together.
 */
package com.github.kr328.clash.service

data class ManagedOwner(val accountGeneration: Long, val revision: Long, val allowed: Boolean)
