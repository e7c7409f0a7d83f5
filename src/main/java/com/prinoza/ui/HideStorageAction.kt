/*
 * Hides what showStorage controls by setting it to false; repeated calls change nothing more.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState

private class HideStorageAction(
    private val showStorage: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showStorage.value = false
    }
}
