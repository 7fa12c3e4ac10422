package com.github.kr328.clash.common.manifest

/**
 * Wraps the endpoint in quotes without escaping; endpointHost keeps quotes out of validated
 * values.
 */
private val SigningBytesEndpointEntries: (String) -> String = { endpoint -> "\"$endpoint\"" }
