package com.prinoza.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF

import androidx.compose.ui.geometry.Offset

import java.io.ByteArrayOutputStream

/**
 * Cuts a sticker out of [src] along the drawn [outline] and encodes it as PNG.
 *
 * [outline] holds points in a canvas of size [canvasW] x [canvasH]; they are scaled onto
 * the [src] bitmap. The area the outline encloses is clipped out and cropped to its
 * bounds. If [outline] is null, the whole photo is used. If it has fewer than 3 points, or
 * the canvas size is not positive, falls back to a plain center-square crop. The result is
 * scaled down so its longer side is at most 512 px. Returns null if the outline leaves too
 * small an area or encoding fails.
 */
object StickerCut {
    fun cut(
        src: Bitmap,
        outline: List<Offset>?,
        canvasW: Float,
        canvasH: Float,
    ): ByteArray? {
        var sticker =
            if (outline != null && outline.size >= 3 && canvasW > 0f && canvasH > 0f) {
                // A failed doodle cut returns null outright rather than falling back to the center
                // square.
                cutWithDoodle(src, outline, canvasW, canvasH) ?: return null
            } else if (outline == null) {
                src
            } else {
                centerSquare(src)
            }

        // The longest side is capped at 512 and never upscaled. For example, 2048x1024 gives scale
        // 4 and 512x256, while 300x200 keeps scale 1.
        val scale = maxOf(1f, maxOf(sticker.width, sticker.height) / 512f)
        if (scale > 1f) {
            sticker =
                Bitmap.createScaledBitmap(
                    sticker,
                    (sticker.width / scale).toInt().coerceAtLeast(1),
                    (sticker.height / scale).toInt().coerceAtLeast(1),
                    true,
                )
        }
        val out = ByteArrayOutputStream()
        // PNG is lossless, so the quality argument has no effect.
        if (!sticker.compress(Bitmap.CompressFormat.PNG, 100, out)) return null
        return out.toByteArray()
    }

    // Keep only what the outline encloses, cropped to its bounds within the source.
    private fun cutWithDoodle(
        src: Bitmap,
        outline: List<Offset>,
        canvasW: Float,
        canvasH: Float,
    ): Bitmap? {
        // Maps canvas coordinates to bitmap pixels. For example, a 1000-wide canvas over a
        // 2000-wide bitmap gives sx = 2.
        val sx = src.width / canvasW
        val sy = src.height / canvasH
        val path =
            Path().apply {
                outline.forEachIndexed { i, p ->
                    val x = p.x * sx
                    val y = p.y * sy
                    if (i == 0) moveTo(x, y) else lineTo(x, y)
                }
                close()
            }
        val bounds = RectF()
        path.computeBounds(bounds, true)
        val clamped =
            RectF(0f, 0f, src.width.toFloat(), src.height.toFloat()).let { frame ->
                if (!bounds.intersect(frame)) return null
                bounds
            }
        // Cuts narrower or shorter than 8 px are rejected.
        if (clamped.width() < 8f || clamped.height() < 8f) return null
        val w = clamped.width().toInt().coerceAtLeast(1)
        val h = clamped.height().toInt().coerceAtLeast(1)
        val out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(out)
        // The path and bitmap stay in source coordinates, and translating moves the crop's
        // top-left corner to the output origin.
        canvas.translate(-clamped.left, -clamped.top)
        canvas.clipPath(path)
        canvas.drawBitmap(src, 0f, 0f, null)
        return out
    }

    /**
     * Crops a centered square of the shorter side. For example, 400x300 gives 300x300 starting at
     * x = 50.
     */
    private fun centerSquare(src: Bitmap): Bitmap {
        val size = minOf(src.width, src.height)
        return Bitmap.createBitmap(
            src,
            (src.width - size) / 2,
            (src.height - size) / 2,
            size,
            size,
        )
    }
}
