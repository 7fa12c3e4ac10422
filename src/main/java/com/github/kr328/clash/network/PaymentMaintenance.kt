/*
 * Declares an empty singleton object with no members, state or behavior.
 */
package com.github.kr328.clash.network

object PaymentMaintenance
