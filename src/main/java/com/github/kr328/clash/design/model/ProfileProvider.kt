package com.github.kr328.clash.design.model

/** A way to create a new profile, shown as one row of the new-profile list. */
data class ProfileProvider(
    val name: String,
    val summary: String,
)
