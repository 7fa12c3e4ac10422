/*
 * Registration fields: email, password and email_code are required, invite_code and
 * turnstile_token default to null, env_flags to an empty list.
 */
package com.github.kr328.clash.network

data class RegisterRequest(
    val email: String,
    val password: String,
    val email_code: String,
    val invite_code: String? = null,
    val turnstile_token: String? = null,
    val env_flags: List<String> = emptyList(),
)
