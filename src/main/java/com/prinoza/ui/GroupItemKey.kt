/*
 * Builds item keys from the current group and index, e.g. group 2, index 5 gives "g2-5".
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState

internal class GroupItemKey(
    private val group: MutableState<Int>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = "g" + group.value + "-" + index
}
