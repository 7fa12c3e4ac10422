/*
 * Lists the names of the geo database files bundled with the service.
 */
package com.github.kr328.clash.service.util

object BundledGeoAssets {
    val FILE_NAMES: List<String> = listOf(
        "geoip.metadb",
        "geosite.dat",
        "ASN.mmdb",
    )
}
