/*
 * Bundles email, email_code and password, none of which may be null.
 */
package com.github.kr328.clash.network

data class ResetPasswordRequest(
    val email: String,
    val email_code: String,
    val password: String,
)
