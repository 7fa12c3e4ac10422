/*
 * Holds the time of the last retry, null until one is recorded.
 */
package com.github.kr328.clash

class ConnectionRecoveryPolicy {
    @JvmField
    var lastRetryAt: Long? = null
}
