package com.prinoza.ui

import androidx.compose.runtime.MutableState
import com.prinoza.RoomStore
import uniffi.tern_mobile.ModCase

/**
 * Files an appeal for the case with the trimmed note. On success the appeal form closes;
 * on failure the error reason is shown.
 */
private class ModCaseDetailFileAppeal(
    private val spaceId: String,
    private val item: ModCase,
    private val note: MutableState<String>,
    private val appealing: MutableState<Boolean>,
    private val err: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // Only the trimmed note is sent; the note state keeps the raw text. On failure appealing
        // is left unchanged, so the form stays open.
        RoomStore.fileAppeal(spaceId, item.reportId, note.value.trim()).onSuccess {
            appealing.value = false
        }.onFailure { err.value = RoomStore.reason(it) }
    }
}
