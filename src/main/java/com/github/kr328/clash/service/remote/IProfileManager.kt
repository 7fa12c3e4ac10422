package com.github.kr328.clash.service.remote

import com.github.kr328.clash.service.model.Profile
import com.github.kr328.clash.service.model.ProfileCandidate
import java.util.UUID

/** The service's profile operations. */
interface IProfileManager {
    suspend fun create(type: Profile.Type, name: String, source: String, fetchUrl: String?, manifestUrl: String?, clearDerived: Boolean): UUID
    suspend fun clone(uuid: UUID): UUID
    suspend fun commit(uuid: UUID, force: Boolean, callback: IFetchObserver?)
    suspend fun release(uuid: UUID)
    suspend fun delete(uuid: UUID)
    suspend fun patch(uuid: UUID, name: String, source: String, interval: Long, fetchUrl: String?, manifestUrl: String?, clearDerived: Boolean)
    suspend fun update(uuid: UUID, automatic: Boolean)
    suspend fun queryByUUID(uuid: UUID): Profile?
    suspend fun queryAll(): List<Profile>
    suspend fun queryActive(): Profile?
    suspend fun setActive(profile: Profile)
    suspend fun bindManagedProfile(uuid: UUID, accountGeneration: Long, requireTrial: Boolean): Boolean
    suspend fun revokeManagedAccount(userID: Long)
    suspend fun setSubFastRefresh(enabled: Boolean)
    suspend fun recoverProfilePromotions()
    suspend fun candidateForTrial(uuid: UUID, expectedGeneration: Long): ProfileCandidate?
    suspend fun submitCandidateEvidence(candidate: ProfileCandidate, authenticated: Boolean, firstData: Boolean, samePath: Boolean): Boolean
    suspend fun endCandidateTrial(candidate: ProfileCandidate): Boolean
    suspend fun endFailedCandidateTrial(candidate: ProfileCandidate): Boolean
}
