/*
 * Hides what showVault controls by setting it to false; repeated calls change nothing more.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState

private class HideVaultAction(
    private val showVault: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showVault.value = false
    }
}
