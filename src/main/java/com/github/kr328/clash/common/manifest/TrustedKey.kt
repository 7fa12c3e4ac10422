package com.github.kr328.clash.common.manifest

/**
 * The key bytes are compared by content, because ByteArray equality in a data class would only
 * compare array identity.
 */
data class TrustedKey(val publicKey: ByteArray, val revoked: Boolean) {
    // Key bytes are compared by content, not by array identity.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TrustedKey) return false
        return publicKey.contentEquals(other.publicKey) && revoked == other.revoked
    }

    /**
     * Agrees with equals, so two keys with the same bytes and revoked flag hash alike.
     */
    override fun hashCode(): Int = publicKey.contentHashCode() * 31 + revoked.hashCode()
}
