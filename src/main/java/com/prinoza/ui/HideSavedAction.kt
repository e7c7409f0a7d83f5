/*
 * Hides what showSaved controls by setting it to false; repeated calls change nothing more.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState

private class HideSavedAction(
    private val showSaved: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showSaved.value = false
    }
}
