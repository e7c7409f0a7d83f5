/*
 * Wraps ModelDownload.cancel() as a no-argument callback object for UI handlers.
 */
package com.prinoza.ui

import com.prinoza.ModelDownload

private class CancelModelAction : () -> Unit {
    override fun invoke() = ModelDownload.cancel()
}
