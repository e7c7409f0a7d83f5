/*
 * Tap handler that gives onOpen the case's reportId.
 */
package com.prinoza.ui

import uniffi.tern_mobile.ModCase

internal class ModCaseOpenAction(
    private val onOpen: (String) -> Unit,
    private val mc: ModCase,
) : () -> Unit {
    override fun invoke() = onOpen(mc.reportId)
}
