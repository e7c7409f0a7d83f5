/*
 * Stateless singleton callback; invoking it does nothing and returns at once.
 */
package com.prinoza.ui

internal object MoveConflictNoOpAction : () -> Unit {
    override fun invoke() {}
}
