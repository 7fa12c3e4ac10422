/*
 * Checks the pure policies behind API host failover. They build the ordered candidate list, graft
 * a subscription path onto mirror hosts, demote failed hosts and promote them back, and classify
 * error bodies and exceptions. Each call takes plain lists, maps and timestamps, so each test
 * asserts exact outputs.
 */
package com.github.kr328.clash.common.stability

import com.github.kr328.clash.network.CnFallbackUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.IOException
import java.net.UnknownHostException

/** The rules that decide when the app gives up on an API host and which host it tries next. */
class ApiFailoverRulesTest {
    @Test
    fun candidateChainKeepsOrderAndAppendsNewExtrasOnce() {
        val chain = listOf("https://a.example/api/v1/")
        val extras = listOf("https://b.example/api/v1/", " ", "https://a.example/api/v1/", "https://b.example/api/v1/")
        // With both flags true, blank and duplicate extras are dropped and the rest appended after
        // the chain; with the second flag false the extras are ignored and the chain comes back
        // unchanged.
        assertEquals(listOf("https://a.example/api/v1/", "https://b.example/api/v1/"), ApiCandidatePolicy.resolve(chain, true, true, extras))
        assertEquals(chain, ApiCandidatePolicy.resolve(chain, true, false, extras))
        assertEquals("https://h.example/", ApiCandidatePolicy.normalizeBaseUrl("h.example"))
        assertEquals("http://h.example/x/", ApiCandidatePolicy.normalizeBaseUrl("http://h.example/x/"))
    }

    @Test
    fun subscriptionFallbackGraftsPathOntoOtherHosts() {
        // The original path and query, percent-encoding intact, are put on each mirror host; the
        // empty host is skipped and the original URL comes last.
        val urls = ApiCandidatePolicy.buildSubFallbackUrls("https://sub.example/s/abc?token=x%2F1", listOf("mirror.example/", ""))
        assertEquals(listOf("https://mirror.example/s/abc?token=x%2F1", "https://sub.example/s/abc?token=x%2F1"), urls)
        // Only the http(s) origin with its port is taken; the file URL is dropped and the second
        // list adds nothing.
        assertEquals(
            listOf("https://sub.example:8443"),
            ApiCandidatePolicy.bootstrapSubscriptionHosts(listOf("https://sub.example:8443/a", "file:///x"), listOf("https://other.example/")),
        )
    }

    @Test
    fun failedHostIsQuarantinedThenReleased() {
        assertEquals("refused", HostDemotionPolicy.connectFailureReasonOf("dial tcp 1.2.3.4:443: connect: connection refused"))
        assertEquals("ssl", HostDemotionPolicy.connectFailureReasonOf("TLS handshake timeout"))
        assertNull(HostDemotionPolicy.connectFailureReasonOf("401 unauthorized"))
        // The host is trimmed and lowercased, quarantined until 10 + 30 × 60,000 = 1,800,010, and
        // the entry that expired at 5 is gone at time 10.
        val demoted = HostDemotionPolicy.demote(mapOf("old.example" to 5L), " A.Example ", 10L)
        assertEquals(mapOf("a.example" to 10L + 30 * 60_000L), demoted)
        assertEquals(emptyMap<String, Long>(), HostDemotionPolicy.promote(demoted, "a.example", 11L))
        // Forty distinct demotions leave 32 entries, with the earliest-demoted host gone.
        val many = (1..40).fold(emptyMap<String, Long>()) { map, i -> HostDemotionPolicy.demote(map, "h$i", i.toLong()) }
        assertEquals(32, many.size)
        assertFalse("h1" in many)
    }

    @Test
    fun errorBodiesAndExceptionsAreClassified() {
        assertEquals("token_expired", ApiFailoverDecision.errorKind("{\"error\": {\"code\": \"token_expired\"}}"))
        // A top-level string error wins over a nested code, and the value Mixed yields null.
        assertEquals("flat", ApiFailoverDecision.errorKind("{\"error\":\"flat\",\"x\":{\"error\":{\"code\":\"nested\"}}}"))
        assertNull(ApiFailoverDecision.errorKind("{\"error\":\"Mixed\"}"))
        assertEquals("dns", CnFallbackUtil.reasonOf(UnknownHostException("x")))
        assertEquals("refused", CnFallbackUtil.reasonOf(IOException("Connection refused")))
        // An uppercase HTML tag still counts as a challenge page.
        assertTrue(CnFallbackUtil.isCloudflareChallenge("<HTML><body>hi</body></html>"))
        assertTrue(CnFallbackUtil.looksLikeProxyConfig("proxies:\n  - name: a"))
    }
}
