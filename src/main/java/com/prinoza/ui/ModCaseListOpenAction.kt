/*
 * Click callback that passes the bound case's reportId to onOpen each time it runs.
 */
package com.prinoza.ui

import uniffi.tern_mobile.ModCase

private class ModCaseListOpenAction(
    private val onOpen: (String) -> Unit,
    private val item: ModCase,
) : () -> Unit {
    override fun invoke() {
        onOpen(item.reportId)
    }
}
