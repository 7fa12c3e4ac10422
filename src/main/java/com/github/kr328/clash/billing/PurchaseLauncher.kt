/*
 * Declares PurchaseLauncher as an interface with no members to implement.
 */
package com.github.kr328.clash.billing

interface PurchaseLauncher
