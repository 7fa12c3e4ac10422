package com.github.kr328.clash.common.manifest

/**
 * Each byte gives two lowercase hex digits; a negative byte is formatted as its unsigned value.
 */
private val VerifyHash = { value: Byte -> "%02x".format(value) }
