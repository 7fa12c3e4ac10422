package com.github.kr328.clash.network

/** Answer of login and register: data holds the token and the auth data. */
data class LoginResponse(val data: LoginData?, val message: String?, val status: String?)
