/*
 * Wraps a profile identity in its own type, compared by value as a data class.
 */
package com.github.kr328.clash.service

data class ConfirmedProfile(val identity: ProfileIdentity)
