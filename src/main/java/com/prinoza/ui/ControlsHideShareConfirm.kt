/*
 * Handler that sets shareConfirm false without launching the capture request that
 * ControlsStartScreenShare makes.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState

internal class ControlsHideShareConfirm(private val shareConfirm: MutableState<Boolean>): () -> Unit {
    override fun invoke() {
        shareConfirm.value = false
    }
}
