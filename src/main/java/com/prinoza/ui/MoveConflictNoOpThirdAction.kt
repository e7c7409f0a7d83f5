/*
 * A third empty singleton callback; invoking it changes nothing and returns.
 */
package com.prinoza.ui

internal object MoveConflictNoOpThirdAction : () -> Unit {
    override fun invoke() {}
}
