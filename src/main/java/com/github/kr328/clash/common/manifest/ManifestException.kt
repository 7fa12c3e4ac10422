package com.github.kr328.clash.common.manifest

/**
 * toString returns only the code, so logs show a short tag such as "schema" and no stack detail in
 * the message.
 */
class ManifestException(val code: String) : Exception(code) {
    override fun toString(): String = code
}
