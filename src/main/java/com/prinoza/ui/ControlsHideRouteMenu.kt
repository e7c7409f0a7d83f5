/*
 * Handler that sets showRoute false, closing the menu without changing the audio route.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState

internal class ControlsHideRouteMenu(private val showRoute: MutableState<Boolean>): () -> Unit {
    override fun invoke() {
        showRoute.value = false
    }
}
