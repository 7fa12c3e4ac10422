/*
 * Wraps a SelfAppLoginData; data may be null, so check it before reading auth_data.
 */
package com.github.kr328.clash.network

data class SelfAppLoginResponse(val data: SelfAppLoginData?)
