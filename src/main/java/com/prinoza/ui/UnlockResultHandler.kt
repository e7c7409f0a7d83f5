/*
 * Completion handler for a custody unlock that records a failure's message in error and increments
 * rev.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class UnlockResultHandler(private val error: MutableState<String?>, private val rev: MutableIntState) : (Result<Any?>) -> Unit {
    override fun invoke(result: Result<Any?>) {
        // A success does not clear an earlier error message.
        result.onFailure { error.value = it.message }
        // Runs after both success and failure, so rev changes after every attempt.
        rev.intValue = rev.intValue + 1
    }
}
