package com.github.kr328.clash.service.document

import java.util.UUID

/** A profile document location: the profile, the part of it, and the path below that part. */
data class Path(val uuid: UUID?, val scope: Scope?, val remain: List<String>?) {
    enum class Scope { Configuration, Providers }
}
