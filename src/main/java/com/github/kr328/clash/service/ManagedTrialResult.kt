package com.github.kr328.clash.service

/** Outcome of submitting evidence for a managed candidate. */
enum class ManagedTrialResult { Promoted, Pending, Rejected }
