/*
 * Click handler that asks CallManager to add the stored name, then sets showAdd false.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState
import com.prinoza.CallManager

internal class ControlsAddPerson(private val name: String, private val showAdd: MutableState<Boolean>): () -> Unit {
    override fun invoke() {
        CallManager.addPerson(name)
        showAdd.value = false
    }
}
