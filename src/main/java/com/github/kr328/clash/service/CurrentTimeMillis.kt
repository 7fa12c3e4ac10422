/*
 * Exposes System.currentTimeMillis as a function object of type () -> Long.
 */
package com.github.kr328.clash.service

object CurrentTimeMillis : () -> Long {
    override fun invoke(): Long = System.currentTimeMillis()
}
