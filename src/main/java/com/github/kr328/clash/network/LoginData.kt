/*
 * Login result fields; isAdmin is mapped from the is_admin key.
 */
package com.github.kr328.clash.network

import com.google.gson.annotations.SerializedName

data class LoginData(
    val token: String?,
    @SerializedName("is_admin")
    val isAdmin: Boolean?,
    val auth_data: String?
)
