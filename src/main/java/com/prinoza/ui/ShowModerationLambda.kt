/*
 * Click handler that sets the shared showModeration state to true.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState

internal class ShowModerationLambda(private val showModeration: MutableState<Boolean>) : () -> Unit {
    override fun invoke() { showModeration.value = true }
}
