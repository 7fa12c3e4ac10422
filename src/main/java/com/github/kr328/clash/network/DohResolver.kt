/*
 * Resolves hostnames over DNS-over-HTTPS. It builds a wire-format DNS query by hand, POSTs it with
 * its own OkHttp client and parses the answers. lookup runs query for record types 1 (A) and 28
 * (AAAA). query keeps a copy of the question bytes it sent so that parse can require the reply to
 * echo them exactly. Bad HTTP status, wrong content type, an oversized body or a header mismatch
 * each give an empty list.
 */
package com.github.kr328.clash.network

import java.net.IDN
import java.net.InetAddress
import java.util.concurrent.TimeUnit

import okhttp3.Dns
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

import okio.Buffer

object DohResolver {
    private val client: OkHttpClient = OkHttpClient.Builder().run {
        // The DoH server's own host is resolved by the system resolver.
        dns(Dns.SYSTEM)
        connectTimeout(6, TimeUnit.SECONDS)
        readTimeout(8, TimeUnit.SECONDS)
        // The call timeout bounds the whole call, so it ends a request before the longer connect
        // or read limits are reached.
        callTimeout(3, TimeUnit.SECONDS)
        followRedirects(false)
        followSslRedirects(false)
        build()
    }

    private val mediaType = "application/dns-message".toMediaType()

    /** A and AAAA records of [hostname] from one DoH server. */
    fun lookup(server: String, hostname: String): List<InetAddress> =
        listOf(1, 28).flatMap(DohLookupFunction(server, hostname))

    /**
     * Queries a DoH server for DNS records matching the given query.
     */
    internal fun query(server: String, hostname: String, type: Int): List<InetAddress> {
        // Converts the name to ASCII and drops a trailing dot, so that splitting leaves no empty
        // final label.
        val name = IDN.toASCII(hostname).trimEnd('.')

        val queryBuffer = Buffer()
        // The 12-byte header has ID 0, flags 0x0100 (recursion desired), one question and zero
        // answer, authority and additional counts.
        queryBuffer.writeShort(0)
        queryBuffer.writeShort(0x0100)
        queryBuffer.writeShort(1)
        queryBuffer.writeShort(0)
        queryBuffer.writeShort(0)
        queryBuffer.writeShort(0)

        for (label in name.split('.')) {
            // An empty label (as in "a..b") or one longer than 63 bytes throws
            // IllegalArgumentException.
            require(label.isNotEmpty() && label.length <= 63)
            queryBuffer.writeByte(label.length)
            queryBuffer.writeUtf8(label)
        }

        queryBuffer.writeByte(0)
        queryBuffer.writeShort(type)
        // Query class 1 is IN.
        queryBuffer.writeShort(1)

        // The bytes after the 12-byte header form the question. The buffer is cloned because
        // readByteArray consumes it, and the original is still needed for the request body.
        val expectedQuestionSection =
            queryBuffer.clone().readByteArray().copyOfRange(12, queryBuffer.size.toInt())

        val request = Request.Builder().run {
            url(server)
            header("Accept", "application/dns-message")
            post(queryBuffer.readByteArray().toRequestBody(mediaType))
            build()
        }

        return client.newCall(request).execute().use {
            if (!it.isSuccessful) return emptyList()

            it.body.let { body ->
                if (body == null) return emptyList()

                val contentType = body.contentType()
                if (contentType == null || contentType.type != "application" || contentType.subtype != "dns-message") {
                    return emptyList()
                }

                val source = body.source()
                // Requesting one byte past 65536, the largest DNS message, shows whether the body
                // is too large.
                source.request(65537)

                if (source.buffer.size > 65536)
                    return emptyList()

                parse(
                    source.readByteArray(),
                    expectedQuestionSection,
                    type,
                )
            }
        }
    }

    /**
     * Parses DNS records from a ByteArray matching the expected question section.
     */
    @JvmStatic
    internal fun parse(
        data: ByteArray,
        expectedQuestionSection: ByteArray,
        recordType: Int,
    ): List<InetAddress> {
        val source = Buffer()
        source.write(data, 0, data.size)

        val id = source.readShort().toInt()
        if (id != 0)
            return emptyList()

        // Keeps only the QR, TC and RCODE bits and requires a response that is not truncated and
        // has no error. For example, 0x8180 masks to 0x8000 and passes, but 0x8183 masks to 0x8003
        // and fails.
        val flags = source.readShort().toInt() and (0x8000 or 0x0200 or 0x000F)
        if (flags != 0x8000)
            return emptyList()

        val qdCount = source.readShort().toInt()
        if (qdCount != 1)
            return emptyList()

        val anCount = source.readShort().toInt() and 65535
        // Skips the authority and additional counts.
        source.skip(4)

        if (!source.readByteArray(expectedQuestionSection.size.toLong()).contentEquals(expectedQuestionSection))
            return emptyList()

        val addresses = mutableListOf<InetAddress>()
        for (i in 0 until anCount) {
            // Skips the owner name: labels run until a zero byte, or a compression pointer (top
            // bits 0xC0) ends the name after one more byte.
            while (true) {
                val length = source.readByte().toInt() and 0xFF
                if (length == 0) break

                if ((length and 0xC0) == 0xC0) {
                    source.skip(1)
                    break
                }

                require(length <= 63)
                source.skip(length.toLong())
            }

            val type = source.readShort().toInt() and 65535
            val clazz = source.readShort().toInt() and 65535
            // Skips the TTL.
            source.skip(4)

            val length = source.readShort().toInt() and 65535
            // RDATA is read even for records that are then skipped, so the cursor stays aligned
            // with the next record.
            val address = source.readByteArray(length.toLong())

            // Keeps only IN records of the requested type whose data is 4 bytes for A and 16 for
            // any other type.
            if (clazz != 1 || type != recordType || length != if (recordType == 1) 4 else 16)
                continue

            addresses.add(InetAddress.getByAddress(address))
        }

        return addresses
    }
}
