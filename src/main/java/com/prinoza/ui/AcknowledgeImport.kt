/*
 * A no-argument callback that acknowledges the finished handover import, then notifies the caller.
 */
package com.prinoza.ui

import android.content.Context
import com.prinoza.move.HandoverImport

private class AcknowledgeImport(
    private val context: Context,
    private val onFinished: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        // This runs before onFinished, so the caller hears of completion only after the
        // acknowledgement.
        HandoverImport.acknowledgeDone(context)
        onFinished()
    }
}
