package com.prinoza.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

/** Unlock failure: show the error and bump the revision counter. */
internal class ErrorThenRefresh(private val errorState: MutableState<String?>, private val revState: MutableIntState) : (String?) -> Unit {
    override fun invoke(message: String?) {
        errorState.value = message
        // The error is stored first, then the revision counter rises by exactly one per failure.
        revState.intValue = revState.intValue + 1
    }
}
