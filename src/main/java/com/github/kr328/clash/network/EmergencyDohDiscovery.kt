/*
 * Queries a fixed list of DNS-over-HTTPS providers in order for TXT records of one name, stopping
 * at the first provider whose answer yields a document the validator accepts. Each provider's TXT
 * strings that carry the "nnb1:" prefix are base64-decoded into payloads, and every attempt is
 * reported with the provider host, an outcome label and the elapsed milliseconds. The HTTP client
 * ignores proxies, resolves with system DNS, follows no redirects and limits each call to six
 * seconds.
 */
package com.github.kr328.clash.network

import android.util.Log
import java.io.IOException
import java.io.InterruptedIOException
import java.net.Proxy
import java.net.URI
import java.util.concurrent.TimeUnit
import okhttp3.Dns
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okio.ByteString.Companion.decodeBase64

internal object EmergencyDohDiscovery {
    private val providers = listOf(
        "https://dns.alidns.com/dns-query",
        "https://doh.pub/dns-query"
    )

    private val client = OkHttpClient.Builder()
        .dns(Dns.SYSTEM)
        .proxy(Proxy.NO_PROXY)
        .callTimeout(6, TimeUnit.SECONDS)
        .followRedirects(false)
        .followSslRedirects(false)
        .build()

    private val media = "application/dns-message".toMediaType()

    /**
     * Wires discovery to the real network query, passes each payload to BootstrapManifestClient
     * with the current wall-clock time, and logs each attempt.
     */
    fun run(): Boolean = discover(
        ::query,
        { BootstrapManifestClient.acceptEmergencyDocument(it, System.currentTimeMillis()) },
        { host, result, elapsedMs ->
            Log.i("NodeAppManifest", "EMERGENCY_DISCOVERY provider_host=$host result=$result elapsed_ms=$elapsedMs")
        }
    )

    /**
     * Query, validation and reporting are parameters so they can be replaced. `any` stops after
     * the first "success", so later providers are not contacted. InterruptedIOException must be
     * caught before Exception because it is a subclass. An exception thrown by report is not
     * caught here.
     */
    internal fun discover(
        query: (String) -> List<String>,
        validate: (ByteArray) -> Boolean,
        report: (String, String, Long) -> Unit,
    ): Boolean = providers.any { provider ->
        val started = System.nanoTime() / 1_000_000
        val result = try {
            val payloads = decodeAll(query(provider))
            when {
                payloads.isEmpty() -> "no_record"
                payloads.any(validate) -> "success"
                else -> "invalid_signature"
            }
        } catch (e: InterruptedIOException) {
            "timeout"
        } catch (e: Exception) {
            "doh_failed"
        }
        report(URI(provider).host, result, System.nanoTime() / 1_000_000 - started)
        result == "success"
    }

    private fun query(url: String): List<String> {
        val name = "bootstrap.example"
        // DNS header: id 0, recursion desired, one question; then a TXT/IN question
        val dns = okio.Buffer().apply {
            writeShort(0)
            writeShort(0x0100)
            writeShort(1)
            writeShort(0)
            writeShort(0)
            writeShort(0)
            for (label in name.split('.')) {
                writeByte(label.length)
                writeUtf8(label)
            }
            writeByte(0)
            writeShort(16)
            writeShort(1)
        }.readByteArray()
        // The bytes after the 12-byte header are kept so the echoed question can be compared
        // exactly. For this name that is 1+9+1+7+1 name bytes plus 4 type/class bytes, 23 in all.
        val question = dns.copyOfRange(12, dns.size)
        val request = Request.Builder()
            .url(url)
            .header("Accept", "application/dns-message")
            .post(dns.toRequestBody(media))
            .build()

        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException()
            val body = response.body ?: throw IOException()
            val type = body.contentType()
            if (type?.type != "application" || type.subtype != "dns-message") throw IOException()
            val source = body.source()
            // One byte past 64 KiB is requested so that an oversized body can be detected and
            // rejected instead of being silently truncated.
            source.request(65_537)
            if (source.buffer.size > 65_536) throw IOException()

            val reader = okio.Buffer().apply { write(source.readByteArray()) }
            // The response id must match the zero id that was sent.
            if (reader.readShort().toInt() != 0) throw IOException()
            val flags = reader.readShort().toInt() and 0xffff
            // The mask keeps the response bit, the truncation bit and the RCODE. For example,
            // 0x8180 masks to 0x8000 and passes, while NXDOMAIN 0x8183 masks to 0x8003 and is
            // rejected.
            if (flags and 0x820f != 0x8000 || reader.readShort().toInt() != 1) throw IOException()
            val answers = reader.readShort().toInt() and 0xffff
            // Skips the authority and additional counts, whose records are never read.
            reader.skip(4)
            if (!reader.readByteArray(question.size.toLong()).contentEquals(question)) throw IOException()

            val result = mutableListOf<String>()
            // A reply shorter than its counts claim makes a read hit end of data, which throws an
            // IOException that discover reports as doh_failed.
            repeat(answers) {
                // Skip the owner name: labels until a terminator or a compression pointer
                while (true) {
                    val length = reader.readByte().toInt() and 0xff
                    if (length == 0) break
                    if (length and 0xc0 == 0xc0) {
                        reader.skip(1)
                        break
                    }
                    // Lengths 64–191 use reserved prefixes, and the IllegalArgumentException this
                    // throws is reported as doh_failed.
                    require(length <= 63)
                    reader.skip(length.toLong())
                }
                val answerType = reader.readShort().toInt() and 0xffff
                val answerClass = reader.readShort().toInt() and 0xffff
                reader.skip(4)
                // The rdata of every record is consumed, including non-TXT ones, so the reader
                // stays aligned on the next answer.
                val data = reader.readByteArray((reader.readShort().toInt() and 0xffff).toLong())
                if (answerType == 16 && answerClass == 1) {
                    // TXT data is a sequence of length-prefixed strings
                    var offset = 0
                    val text = StringBuilder()
                    var complete = true
                    // The strings are joined without separators: data 3,a,b,c,2,d,e gives "abcde".
                    // If any length overruns the data, the whole record is dropped.
                    while (offset < data.size) {
                        val length = data[offset++].toInt() and 0xff
                        if (offset + length > data.size) {
                            complete = false
                            break
                        }
                        text.append(String(data, offset, length, Charsets.US_ASCII))
                        offset += length
                    }
                    if (complete) result.add(text.toString())
                }
            }
            return result
        }
    }

    /**
     * The prefix match is case-sensitive. Entries whose remainder is not valid base64 are dropped,
     * so records that are all malformed lead discover to report no_record.
     */
    internal fun decodeAll(records: List<String>): List<ByteArray> = records
        .filter { it.startsWith("nnb1:", ignoreCase = false) }
        .mapNotNull { it.substring(5).decodeBase64()?.toByteArray() }
}
