/*
 * Runs the real Clash core against generated profiles to check group queries, selector patches,
 * health-check delays, sort orders, rejection of bad profiles and server-name parsing. profile()
 * writes a config.yaml with three socks5 proxies on loopback and two groups: Proxy, a select group
 * whose member list each test can set, and Auto, a url-test group. Clash.load reads that folder,
 * and the core keeps its state from one load to the next, which the reload and rejection checks
 * depend on.
 */
package com.github.kr328.clash.core

import com.github.kr328.clash.core.model.ProxySort
import com.github.kr328.clash.core.util.ServerNamePresentation
import com.github.kr328.clash.core.util.parseServerName
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket

/** The core's rules as the service drives them: loading a profile, selecting, measuring and sorting. */
class ClashRulesTest {
    /**
     * A fresh folder per test; each profile() call takes a new subfolder, so every load reads its
     * own directory.
     */
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * Charlie and Alpha use openPort and beta uses closedPort; profile order differs from both
     * name order and member order, so every sort is visible.
     */
    private fun profile(openPort: Int, closedPort: Int, proxyMembers: String = "[beta, DIRECT, Alpha, Charlie]"): File =
        tmp.newFolder().also {
            File(it, "config.yaml").writeText(
                """
                proxies:
                  - {name: Charlie, type: socks5, server: 127.0.0.1, port: $openPort}
                  - {name: beta, type: socks5, server: 127.0.0.1, port: $closedPort}
                  - {name: Alpha, type: socks5, server: 127.0.0.1, port: $openPort}
                proxy-groups:
                  - {name: Proxy, type: select, proxies: $proxyMembers}
                  - {name: Auto, type: url-test, proxies: [beta, Charlie]}
                """.trimIndent()
            )
        }

    /**
     * Binds an ephemeral loopback port and closes it at once, giving a port that refuses
     * connections.
     */
    private fun closedPort(): Int = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }

    private fun names(group: String, sort: ProxySort) = Clash.queryGroup(group, sort).proxies.map { it.name }

    @Test
    fun loadedProfileGivesGroupsAndSelectionSurvivesReload() = runBlocking {
        val dir = profile(1080, 1081)
        Clash.load(dir).await()
        // false lists every group in profile order; true leaves out Auto, the url-test group.
        assertEquals(listOf("Proxy", "Auto"), Clash.queryGroupNames(false))
        assertEquals(listOf("Proxy"), Clash.queryGroupNames(true))
        val group = Clash.queryGroup("Proxy", ProxySort.Default)
        assertEquals("Selector", group.type)
        assertEquals(listOf("beta", "DIRECT", "Alpha", "Charlie"), group.proxies.map { it.name })
        // A select group starts on its first member.
        assertEquals("beta", group.now)
        // An unknown group yields type Unknown and an empty now, not an error.
        assertEquals(listOf("Unknown", ""), Clash.queryGroup("Nope", ProxySort.Default).let { listOf(it.type, it.now) })

        // A patch succeeds only for an existing member of a select group; Auto cannot be patched.
        assertTrue(Clash.patchSelector("Proxy", "Alpha"))
        assertFalse(Clash.patchSelector("Proxy", "Missing"))
        assertFalse(Clash.patchSelector("Auto", "beta"))
        assertEquals("Alpha", Clash.queryGroup("Proxy", ProxySort.Title).now)
        // Reloading the same folder keeps Alpha; a profile whose Proxy lacks Alpha falls back to
        // its first member, beta.
        Clash.load(dir).await()
        assertEquals("Alpha", Clash.queryGroup("Proxy", ProxySort.Default).now)
        Clash.load(profile(1080, 1081, "[beta, Charlie]")).await()
        assertEquals("beta", Clash.queryGroup("Proxy", ProxySort.Default).now)
    }

    @Test
    fun delayAndTitleSortsFollowDocumentedOrder() = runBlocking {
        ServerSocket(0, 50, InetAddress.getLoopbackAddress()).use { server ->
            Clash.load(profile(server.localPort, closedPort())).await()
            // Only Auto is health-checked, yet the delays appear on the same proxies inside Proxy.
            Clash.healthCheck("Auto").await()
            val delays = Clash.queryGroup("Proxy", ProxySort.Default).proxies.associate { it.name to it.delay }
            assertTrue("open port measured: $delays", delays.getValue("Charlie") in 1 until 65535)
            // -1 marks the failed closed port and 0 marks Alpha, which is never tested.
            assertEquals(-1, delays["beta"])
            assertEquals(0, delays["Alpha"])
            // measured first, then unmeasured in profile order, then failed
            assertEquals(listOf("Charlie", "DIRECT", "Alpha", "beta"), names("Proxy", ProxySort.Delay))
            // Title sort ignores case, so lowercase beta falls between Alpha and Charlie.
            assertEquals(listOf("Alpha", "beta", "Charlie", "DIRECT"), names("Proxy", ProxySort.Title))
            assertEquals(listOf("beta", "DIRECT", "Alpha", "Charlie"), names("Proxy", ProxySort.Default))
        }
    }

    @Test
    fun profileWithMissingGroupMemberIsRejected() = runBlocking {
        // A good profile is loaded first, so the later assertion shows the failed load left it in
        // place.
        Clash.load(profile(1080, 1081)).await()
        val bad = profile(1080, 1081, "[beta, Nowhere]")
        try {
            Clash.load(bad).await()
            fail("load accepted a missing member")
        } catch (e: Exception) {
            assertTrue(e.message, e.message!!.contains("Nowhere"))
        }
        assertEquals(listOf("Proxy", "Auto"), Clash.queryGroupNames(false))
        try {
            // fetchAndValid refuses the same folder with an IllegalStateException naming the
            // missing member.
            Clash.fetchAndValid(bad, "", false) {}.await()
            fail("validation accepted a missing member")
        } catch (e: IllegalStateException) {
            assertTrue(e.message, e.message!!.contains("Nowhere"))
        }
    }

    @Test
    fun serverNamesAreReadOrRejected() {
        // A two-letter region, a number and a one-letter suffix, joined by hyphen, space,
        // underscore or nothing; case and surrounding spaces are ignored.
        assertEquals(ServerNamePresentation("US", 1, 'A'), parseServerName("US-01A"))
        assertEquals(ServerNamePresentation("JP", 2, 'T'), parseServerName("JP 2 T"))
        assertEquals(ServerNamePresentation("HK", 12, 'B'), parseServerName(" hk_12b "))
        // Refused: null, empty, a three-letter region, a five-digit number, a missing suffix, a
        // two-letter suffix, a non-Latin region and a digit in the region.
        listOf(null, "", "USA-1A", "US-12345A", "US-1", "US-1AB", "美国 01 A", "U1-2A").forEach {
            assertNull(it, parseServerName(it))
        }
    }
}
