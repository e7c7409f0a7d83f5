/*
 * Handler that sets shareBlocked to null, clearing whatever string it held.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState

internal class ControlsClearShareBlocked(private val shareBlocked: MutableState<String?>): () -> Unit {
    override fun invoke() {
        shareBlocked.value = null
    }
}
