/*
 * Click handler that passes its stored AudioRoute to CallManager.chooseAudioRoute, then hides the
 * route menu by setting showRoute false.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState
import com.prinoza.CallManager
import uniffi.tern_mobile.AudioRoute

internal class ControlsChooseAudioRoute(private val route: AudioRoute, private val showRoute: MutableState<Boolean>): () -> Unit {
    override fun invoke() {
        CallManager.chooseAudioRoute(route)
        showRoute.value = false
    }
}
