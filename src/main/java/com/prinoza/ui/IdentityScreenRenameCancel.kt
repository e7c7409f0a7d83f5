/*
 * Cancels renaming by setting the shared renaming contact back to null.
 */
package com.prinoza.ui

import uniffi.tern_mobile.ContactView

internal class IdentityScreenRenameCancel(
    private val renaming: androidx.compose.runtime.MutableState<ContactView?>,
) : () -> Unit {

    override fun invoke() {
        renaming.value = null
    }
}
