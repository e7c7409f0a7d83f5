/*
 * A suspend wrapper that just calls the given onFinished callback.
 */
package com.prinoza.ui

private suspend fun notifyFinished(onFinished: () -> Unit) = onFinished()
