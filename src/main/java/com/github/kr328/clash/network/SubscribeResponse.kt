/*
 * Wraps SubscribeData; error is untyped Any, the rest nullable strings.
 */
package com.github.kr328.clash.network

data class SubscribeResponse(val data: SubscribeData?, val error: Any?, val message: String?, val status: String?)
