/*
 * Text-field callback that writes each edit into the shared name state.
 */
package com.prinoza.ui

internal class IdentityScreenNameChange(
    private val name: androidx.compose.runtime.MutableState<String>,
) : (String) -> Unit {

    override fun invoke(text: String) {
        name.value = text
    }
}
