/*
 * Holds one mutable integer counter, starting at zero, shared process-wide.
 */
package com.github.kr328.clash.common.id

object UndefinedIds {
    var current = 0
}
