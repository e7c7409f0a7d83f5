/*
 * Sets the confirmation flag false without revoking anything, unlike the confirm action.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState

/** Dismisses the revoke-all confirmation. */
internal class DismissConfirmAction(private val confirmRevoke: MutableState<Boolean>) : () -> Unit {
  override fun invoke() {
    confirmRevoke.value = false
  }
}
