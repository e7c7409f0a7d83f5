/*
 * Click handler, used by KeysItem, that sets showRepair to true.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState

internal class ShowRepairLambda(private val showRepair: MutableState<Boolean>) : () -> Unit {
    override fun invoke() { showRepair.value = true }
}
