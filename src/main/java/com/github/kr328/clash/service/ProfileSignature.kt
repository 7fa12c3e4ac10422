package com.github.kr328.clash.service

/** What is known of a fetched profile's signature. */
enum class ProfileSignature { NoInformation, Valid, Invalid }
