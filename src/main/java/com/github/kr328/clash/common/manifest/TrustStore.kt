/*
 * Holds a string-keyed map of TrustedKey entries and a list of host suffixes.
 */
package com.github.kr328.clash.common.manifest

data class TrustStore(
    val keys: LinkedHashMap<String, TrustedKey>,
    val allowedHostSuffixes: ArrayList<String>,
)
