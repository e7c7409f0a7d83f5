package com.prinoza.ui

import androidx.compose.runtime.MutableState
import com.prinoza.RoomStore
import uniffi.tern_mobile.ModCase

/**
 * Resolves the appeal with the chosen grant decision and the trimmed facts. On success the
 * answer panel closes; on failure the error reason is shown.
 */
private class ModCaseDetailResolveAppeal(
    private val spaceId: String,
    private val item: ModCase,
    private val grant: MutableState<Boolean>,
    private val facts: MutableState<String>,
    private val answering: MutableState<Boolean>,
    private val err: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // grant is read at submit time, so the last allow or deny choice is the one sent. On
        // failure answering is untouched and the panel stays open.
        RoomStore.resolveAppeal(
            spaceId, item.reportId, grant.value, facts.value.trim(),
        ).onSuccess {
            answering.value = false
        }.onFailure { err.value = RoomStore.reason(it) }
    }
}
