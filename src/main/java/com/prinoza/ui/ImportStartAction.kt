package com.prinoza.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.prinoza.move.HandoverImport

// Marks the screen busy, runs the import on a background thread, then clears the flag.
internal class ImportStartAction(private val busy: MutableState<Boolean>, private val ctx: Context) : () -> Unit {
    override fun invoke() {
        busy.value = true
        Thread {
            HandoverImport.run(ctx)
            busy.value = false
        }.start()
    }
}
