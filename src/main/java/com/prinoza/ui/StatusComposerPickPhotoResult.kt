package com.prinoza.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.MutableState
import com.prinoza.TernStore
import java.io.ByteArrayOutputStream

// Downscales the picked image to at most 2048px on its longer side, encodes it as JPEG
// and posts it as a photo status with the current text as caption.
internal class StatusComposerPickPhotoResult(
    private val thisColumn: ColumnScope,
    private val spaceId: String,
    private val onClose: () -> Unit,
    private val context: Context,
    private val textState: MutableState<String>,
) : (Uri?) -> Unit {
    override fun invoke(uri: Uri?) {
        // The picker returns null when the user cancels, so nothing is posted.
        if (uri != null) {
            // Any failure while reading, decoding or encoding yields null instead of throwing.
            val bytes = runCatching {
                context.contentResolver.openInputStream(uri)?.use { s ->
                    val bmp = BitmapFactory.decodeStream(s) ?: return@use null
                    // Example: 4096x3072 gives scale 2, so 2048x1536; images of 2048px or less
                    // keep scale 1.
                    val scale = maxOf(1f, maxOf(bmp.width, bmp.height) / 2048f)
                    val out = if (scale > 1f) Bitmap.createScaledBitmap(
                        bmp, (bmp.width / scale).toInt(), (bmp.height / scale).toInt(), true
                    ) else bmp
                    // The photo is always re-encoded as JPEG at quality 82, even when no scaling
                    // is needed.
                    ByteArrayOutputStream().also { out.compress(Bitmap.CompressFormat.JPEG, 82, it) }.toByteArray()
                }
            }.getOrNull()
            // If the stream or decode failed, the composer stays open.
            if (bytes != null) {
                TernStore.postPhotoStatus(spaceId, bytes, textState.value.trim())
                onClose()
            }
        }
    }
}
