/*
 * Pairs a URL with its fetch status, which may be null.
 */
package com.github.kr328.clash.service

import com.github.kr328.clash.core.model.FetchStatus

data class ManagedFetchResult(val url: String, val info: FetchStatus?)
