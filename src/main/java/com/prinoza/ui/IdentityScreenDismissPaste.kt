/*
 * Closes the paste box by clearing the shared pasting flag.
 */
package com.prinoza.ui

internal class IdentityScreenDismissPaste(
    private val pasting: androidx.compose.runtime.MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        pasting.value = false
    }
}
