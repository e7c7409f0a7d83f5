/*
 * Reports the import's progress as a Float fraction of the total.
 */
package com.prinoza.ui

import com.prinoza.move.HandoverImport

private class ImportProgressFraction(
    private val working: HandoverImport.Phase.Working,
) : () -> Float {
    /**
     * Converting total to Float avoids integer division: 3 of 4 gives 0.75, not 0.
     */
    override fun invoke(): Float = working.done / working.total.toFloat()
}
