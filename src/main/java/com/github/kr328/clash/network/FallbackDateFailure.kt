/*
 * Remembers whether any recorded error matched CertificateDateError; once set, the flag stays
 * true.
 */
package com.github.kr328.clash.network

class FallbackDateFailure {
    var hasDateError: Boolean = false
        private set

    fun record(error: Throwable) {
        if (CertificateDateError.matches(error)) {
            hasDateError = true
        }
    }
}
