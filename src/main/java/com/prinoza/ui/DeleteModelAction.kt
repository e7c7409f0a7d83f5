/*
 * Wraps ModelDownload.delete() as a no-argument callback object for UI handlers.
 */
package com.prinoza.ui

import com.prinoza.ModelDownload

private class DeleteModelAction : () -> Unit {
    override fun invoke() = ModelDownload.delete()
}
