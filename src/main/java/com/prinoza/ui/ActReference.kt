/*
 * Wraps the shared error and rev states into a function value, so a block handed to it runs
 * through act with both states.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

    internal class ActReference(
        private val error: MutableState<String?>,
        private val rev: MutableIntState,
    ) : Function1<Function0<Unit>, Unit> {
        override operator fun invoke(block: Function0<Unit>) {
            act(
                error = error,
                rev = rev,
                block = block,
            )
        }
    }
