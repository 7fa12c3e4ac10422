/*
 * Returns a hard-coded version code and never consults package data.
 */
package com.github.kr328.clash

class AppVersionCodeQuery {
    fun run(): Long {
        return 26L
    }
}
