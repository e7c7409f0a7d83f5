/*
 * Cleanup for a Compose DisposableEffect that detaches a lifecycle observer.
 */
package com.prinoza.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

private class LifecycleObserverDisposable(
    private val lifecycle: Lifecycle,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    override fun dispose() {
        // Removing the observer stops it from getting lifecycle events after the effect is
        // disposed or restarted.
        lifecycle.removeObserver(observer)
    }
}
