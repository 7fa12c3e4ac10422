package com.github.kr328.clash.service.net

/** Kind of the network a connection runs over. */
enum class NetworkType { WIFI, CELLULAR, ETHERNET, BROADBAND, VPN, VPN_VERIFIED, OTHER, UNKNOWN }
