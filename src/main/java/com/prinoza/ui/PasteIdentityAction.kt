/*
 * Click handler that clears any scan error and raises the pasting flag; it never lowers that flag
 * itself.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState

internal class PasteIdentityAction(
    private val scanError: MutableState<String?>,
    private val pasting: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        scanError.value = null
        pasting.value = true
    }
}
