/*
 * Wraps ModelDownload.start() as a no-argument callback object for UI handlers.
 */
package com.prinoza.ui

import com.prinoza.ModelDownload

private class StartModelAction : () -> Unit {
    override fun invoke() = ModelDownload.start()
}
