/*
 * Animation durations as compile-time Int constants, shortest (fast) to longest (emphasis).
 */
package com.prinoza.ui.theme

object TernMotion {
    const val fast: Int = 150
    const val base: Int = 200
    const val emphasis: Int = 250
}
