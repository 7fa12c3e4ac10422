/*
 * Negates a boolean flag: true becomes false, false becomes true.
 */
package com.github.kr328.clash

private fun invertFlag(flag: Boolean): Boolean = !flag
