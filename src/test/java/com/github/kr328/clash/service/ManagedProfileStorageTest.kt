/*
 * Exercises ManagedProfileStorage against the Robolectric application's database. Each test
 * inserts a pending Url row, binds it to account 7 and takes the owner it returns. It then stages
 * a fetched config.yaml as a candidate and drives trial, submit, endTrial, recover or
 * revokeAccount on it. The storage's clock always reads 42, so promotionAt can be checked exactly.
 * The tests reread the owner before later calls rather than reusing the first one.
 */
package com.github.kr328.clash.service

import org.robolectric.RuntimeEnvironment
import com.github.kr328.clash.MainApplication
import com.github.kr328.clash.service.data.Database
import com.github.kr328.clash.service.data.Pending
import com.github.kr328.clash.service.model.Profile
import com.github.kr328.clash.service.util.importedDir
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.util.UUID

/** Promote, recover and trial rules of the managed-profile storage. */
@RunWith(RobolectricTestRunner::class)
class ManagedProfileStorageTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The three suppliers give the shared database, a null in the second slot, and a clock fixed
     * at 42L. The first test compares promotionAt with that 42.
     */
    private val storage = ManagedProfileStorage({ Database.database }, { null }, { 42L })

    /**
     * Writes content to config.yaml inside a new random directory under cacheDir and returns that
     * directory, which stage receives as the fetched config.
     */
    private fun fetched(content: String): File = app.cacheDir.resolve(UUID.randomUUID().toString()).apply {
        mkdirs()
        resolve("config.yaml").writeText(content)
    }

    /**
     * Inserts a pending Url row named Managed, then binds it to account 7 with the last argument
     * false. Both the bind and the following owner lookup must succeed.
     */
    private suspend fun managedDraft(): Pair<UUID, ManagedOwner> {
        val uuid = UUID.randomUUID()
        Database.database.openPendingDao().insert(Pending(uuid, "Managed", Profile.Type.Url, "https://example.com/s", 0, 0, 0, 0, 0))
        assertTrue(storage.bind(app, uuid, 7, false))
        return uuid to storage.owner(app, uuid)!!
    }

    @Test
    fun trialPromotesOnlyAnAuthenticatedCurrentCandidate() = runBlocking {
        val (uuid, owner) = managedDraft()
        assertTrue(storage.stage(app, uuid, owner, fetched("proxies: []\n"), "https://example.com/s", true, ProfileSignature.NoInformation, null))
        assertTrue(storage.hasCandidate(app, uuid, storage.owner(app, uuid)!!))
        // A trial asked for by account 8 gets null, because the draft was bound to account 7.
        assertNull(storage.trial(app, uuid, 8))

        val candidate = storage.trial(app, uuid, 7)!!
        // The same candidate stays Pending when submitted with the first flag false, and is
        // Promoted when submitted with it true.
        assertEquals(ManagedTrialResult.Pending, storage.submit(app, candidate, false, false, true))
        assertEquals(ManagedTrialResult.Promoted, storage.submit(app, candidate, true, false, true))
        assertTrue(storage.endTrial(app, candidate, true))

        // After promotion the pending row is gone and an imported row with the same uuid and name
        // is active. The staged config now sits at importedDir/<uuid>/config.yaml, candidateHash
        // is cleared and promotionAt comes from the fixed clock.
        val imported = Database.database.openImportedDao().queryByUUID(uuid)!!
        assertEquals("Managed", imported.name)
        assertNull(Database.database.openPendingDao().queryByUUID(uuid))
        assertEquals(uuid, storage.activeUuid(app))
        assertEquals("proxies: []\n", app.importedDir.resolve("$uuid/config.yaml").readText())
        val row = storage.records.get(uuid)!!
        assertNull(row.candidateHash)
        assertEquals(42L, row.promotionAt)
    }

    @Test
    fun failedTrialRejectsTheCandidateAndInvalidatedTrialsDoNotPromote() = runBlocking {
        val (uuid, owner) = managedDraft()
        val config = fetched("mode: rule\n")
        assertTrue(storage.stage(app, uuid, owner, config, "https://example.com/s", true, ProfileSignature.NoInformation, null))
        val failed = storage.trial(app, uuid, 7)!!
        // Ending the trial with false rejects the candidate. No further trial is offered, and
        // staging identical content returns false until clearRejectedHash drops the remembered
        // hash.
        assertTrue(storage.endTrial(app, failed, false))
        assertNull(storage.trial(app, uuid, 7))
        val current = storage.owner(app, uuid)!!
        assertFalse(storage.stage(app, uuid, current, config, "https://example.com/s", true, ProfileSignature.NoInformation, null))

        storage.clearRejectedHash(app, uuid)
        assertTrue(storage.stage(app, uuid, storage.owner(app, uuid)!!, config, "https://example.com/s", true, ProfileSignature.NoInformation, null))
        val trial = storage.trial(app, uuid, 7)!!
        // invalidateActiveTrials makes a trial already handed out stale. Submitting it, even with
        // true, gives Rejected and nothing reaches the imported table.
        storage.invalidateActiveTrials()
        assertEquals(ManagedTrialResult.Rejected, storage.submit(app, trial, true, false, true))
        assertNull(Database.database.openImportedDao().queryByUUID(uuid))
    }

    @Test
    fun recoverRestoresAnInterruptedPromotionAndDropsAMissingCandidate() = runBlocking {
        val (uuid, owner) = managedDraft()
        assertTrue(storage.stage(app, uuid, owner, fetched("a: 1\n"), "https://example.com/s", true, ProfileSignature.NoInformation, null))
        // This simulates a promotion cut short: an old config is placed in
        // candidates/<uuid>/previous, and the candidate directory named by its hash is deleted.
        val root = app.filesDir.resolve("candidates/$uuid")
        root.resolve("previous").apply { mkdirs(); resolve("config.yaml").writeText("old\n") }
        app.importedDir.mkdirs()
        val hash = storage.records.get(uuid)!!.candidateHash!!
        root.resolve(hash).deleteRecursively()

        // recover must put previous/config.yaml back under importedDir, remove previous, forget
        // the candidate whose files are gone, and keep the owner binding.
        storage.recover(app, uuid)
        assertEquals("old\n", app.importedDir.resolve("$uuid/config.yaml").readText())
        assertFalse(root.resolve("previous").exists())
        assertNull(storage.records.get(uuid)!!.candidateHash)
        assertNotNull(storage.owner(app, uuid))
    }

    @Test
    fun revokeAccountAlsoRevokesACustomizedProfile() = runBlocking {
        val (uuid, _) = managedDraft()
        // copy keeps every other field of the stored record, so customized is the only thing that
        // differs before revokeAccount runs.
        storage.records.put(storage.records.get(uuid)!!.copy(customized = true))
        storage.revokeAccount(app, 8)
        assertFalse(storage.records.get(uuid)!!.allowed)
    }
}
