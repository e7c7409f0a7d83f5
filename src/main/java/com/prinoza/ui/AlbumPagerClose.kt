/*
 * Function object that forwards each invocation to the given close callback.
 */
package com.prinoza.ui

internal class AlbumPagerClose(private val onClose: () -> Unit) : () -> Unit {
    override fun invoke() = onClose()
}
