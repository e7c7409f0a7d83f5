/*
 * Click handler that does nothing but set confirmRevoke to true.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState

class AgentsScreenConfirmRevoke(
private val confirmRevoke: MutableState<Boolean>,
) : () -> Unit {
override fun invoke() {
    confirmRevoke.value = true
}
}
