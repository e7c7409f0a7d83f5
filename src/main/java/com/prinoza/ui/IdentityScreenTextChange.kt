/*
 * Text-field callback that stores each new value in the shared text state.
 */
package com.prinoza.ui

internal class IdentityScreenTextChange(
    private val text: androidx.compose.runtime.MutableState<String>,
) : (String) -> Unit {

    override fun invoke(value: String) {
        text.value = value
    }
}
