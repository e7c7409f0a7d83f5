/*
 * Click handler that sets the given showDigest state to true; it never clears it.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState

internal class ShowDigestAction(
    private val showDigest: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        showDigest.value = true
    }
}
