package com.github.kr328.clash.network

import java.security.cert.CertificateExpiredException
import java.security.cert.CertificateNotYetValidException

/** Tells a TLS failure caused by a wrong device date (certificate expired or not yet valid). */
object CertificateDateError {
    fun matches(error: Throwable): Boolean {
        // seen stops the walk when a cause chain loops back on itself.
        val seen = HashSet<Throwable>()
        var cause: Throwable? = error
        while (cause != null && seen.add(cause)) {
            if (cause is CertificateExpiredException || cause is CertificateNotYetValidException) return true
            // Matching on the lowercased message also catches wrapped failures that do not carry
            // the certificate exception type.
            val message = cause.message.orEmpty().lowercase()
            if ("not yet valid" in message || "certificate expired" in message) return true
            cause = cause.cause
        }
        return false
    }
}
