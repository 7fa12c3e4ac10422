/*
 * Closes the proxy activity at once through a private helper.
 */
package com.github.kr328.clash

private fun ProxyActivity.finishNow() {
        finish()
    }
