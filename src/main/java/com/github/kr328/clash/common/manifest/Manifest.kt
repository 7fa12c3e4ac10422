package com.github.kr328.clash.common.manifest

data class Manifest(
    val payload: ManifestPayload,
    val next: LocalState,
)
