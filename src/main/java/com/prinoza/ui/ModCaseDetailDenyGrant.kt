/*
 * Writes false to the shared grant state on every call, the reverse of allowing.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState

private class ModCaseDetailDenyGrant(
    private val grant: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        grant.value = false
    }
}
