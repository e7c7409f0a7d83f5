/*
 * Sets the shared grant state to true each time it is invoked.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState

private class ModCaseDetailAllowGrant(
    private val grant: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        grant.value = true
    }
}
