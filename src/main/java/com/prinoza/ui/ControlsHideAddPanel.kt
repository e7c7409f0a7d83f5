/*
 * Handler that only sets showAdd false, without calling CallManager.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState

internal class ControlsHideAddPanel(private val showAdd: MutableState<Boolean>): () -> Unit {
    override fun invoke() {
        showAdd.value = false
    }
}
