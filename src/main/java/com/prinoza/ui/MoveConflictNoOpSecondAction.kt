/*
 * Singleton callback with an empty body; calling it has no effect.
 */
package com.prinoza.ui

internal object MoveConflictNoOpSecondAction : () -> Unit {
    override fun invoke() {}
}
