/*
 * One shared ProfileSourcePolicy instance, so every caller sees the same staged fetches.
 */
package com.github.kr328.clash.service.data

internal val ProfileSources = ProfileSourcePolicy()
