/*
 * Decodes a message's attachment file into a bitmap held in stickerSource, and shows a short toast
 * when no bitmap results.
 */
package com.prinoza.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.Toast
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.MutableState
import uniffi.tern_mobile.MessageView

internal class StickerLoader(
    private val scope: LazyItemScope,
    private val ctx: Context,
    private val stickerSource: MutableState<Bitmap?>,
) : Function1<MessageView, Unit> {
    override fun invoke(message: MessageView) {
        // runCatching turns a thrown exception into null, so a decode that throws and one that
        // returns null both leave stickerSource null and lead to the toast.
        stickerSource.value = kotlin.runCatching<Bitmap?> {
            BitmapFactory.decodeFile(message.attachmentPath)
        }.getOrNull()
        // Reads back the state just set.
        if (stickerSource.value == null) {
            Toast.makeText(
                this.ctx,
                "Couldn't make a sticker from that photo.",
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
