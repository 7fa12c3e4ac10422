/*
 * All three fields are nullable; only auth_data has to be given, while email and id default to
 * null.
 */
package com.github.kr328.clash.network

data class SelfAppLoginData(val auth_data: String?, val email: String? = null, val id: String? = null)
