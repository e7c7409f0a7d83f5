/*
 * Singleton zero-argument callback; invoking it has no effect.
 */
package com.prinoza.ui

private object NoOpAction : () -> Unit {
    override fun invoke() {}
}
