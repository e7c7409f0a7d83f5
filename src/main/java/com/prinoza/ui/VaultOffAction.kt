/*
 * Marks the room as not vaulted in TernStore, then hides the vault view. Unlike the private
 * actions above, it is internal and can be used across the module.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState
import com.prinoza.TernStore
import uniffi.tern_mobile.SpaceView

internal class VaultOffAction(
    private val room: SpaceView,
    private val showVault: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        TernStore.setVaulted(room.id, false)
        showVault.value = false
    }
}
