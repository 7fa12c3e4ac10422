/*
 * Declares an empty singleton object with no members.
 */
package com.github.kr328.clash.network

object DownloadPage {

}
