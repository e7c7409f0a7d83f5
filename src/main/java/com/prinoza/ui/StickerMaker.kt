/*
 * Shows a full-screen dialog where the user traces a freehand outline over a photo and turns that
 * outline, or the whole photo, into sticker bytes. Drag events on the photo box collect
 * canvas-space points into remembered state. The Canvas redraws the outline from that state and
 * records its own pixel size on each draw. Both action buttons pass that size along with the
 * outline to StickerCut.cut. A null result sets a refusal message under the photo, and a non-null
 * result goes to onSticker.
 */
package com.prinoza.ui

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.prinoza.ui.theme.TernSpace
import com.prinoza.ui.theme.TernTheme

/**
 * Lasso a sticker out of a photo. The outline drawn over the photo, together
 * with the size of the canvas it was drawn on, is handed to [StickerCut.cut],
 * which returns the sticker bytes or null when it can't make one.
 */
@Composable
internal fun StickerMakerDialog(
    source: Bitmap,
    onSticker: (ByteArray) -> Unit,
    onDismiss: () -> Unit,
) {
    // Read here in composable scope so the Canvas draw block and the button colours below can use
    // the accent, onAccent and danger colours.
    val colors = TernTheme.colors
    // Canvas-space points of the gesture in progress or just finished.
    var points by remember { mutableStateOf(listOf<Offset>()) }
    // Holds the canvas width in x and height in y, and stays Offset.Zero until the Canvas has
    // drawn once.
    var canvasSize by remember { mutableStateOf(Offset.Zero) }
    // Null means no message is shown; it is set when a cut returns null and cleared when a new
    // drag starts.
    var refusal by remember { mutableStateOf<String?>(null) }

    // Turning off the platform default width lets fillMaxSize cover the whole screen instead of
    // the usual dialog width.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        // The black background fills behind the system bars, while safeDrawingPadding keeps the
        // controls clear of them.
        Column(
            Modifier.fillMaxSize().background(Color.Black).safeDrawingPadding(),
            verticalArrangement = Arrangement.spacedBy(TernSpace.s3),
        ) {
            Row(
                Modifier.fillMaxWidth().padding(horizontal = TernSpace.gutter, vertical = TernSpace.s2),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The weight gives the title text all remaining width, which pushes Close to the
                // end of the row.
                Column(Modifier.weight(1f)) {
                    Text("Make a sticker", color = Color.White, style = TernTheme.type.titleMedium)
                    Text(
                        "Draw around the subject with your finger. The cut-out is made on this phone.",
                        color = Color.White.copy(alpha = 0.75f),
                        style = TernTheme.type.labelSmall,
                    )
                }
                TextButton(onDismiss) { Text("Close", color = Color.White) }
            }

            // The box takes the bitmap's own aspect ratio, so canvas coordinates map to bitmap
            // pixels by one factor on both axes; for example, a 4000x3000 photo in a 1080-wide box
            // is 810 high, and canvas x 540 is bitmap x 2000.
            Box(
                Modifier
                    .fillMaxWidth()
                    .aspectRatio(source.width.toFloat() / source.height)
                    .pointerInput(source) {
                        // Each new drag replaces the previous outline with one that starts at the
                        // touch-down point, rather than extending the old one.
                        detectDragGestures(
                            onDragStart = { start ->
                                points = listOf(start)
                                refusal = null
                            },
                            // Only the reported positions are recorded; the
                            // drag deltas are ignored.
                            onDrag = { change, _ -> points = points + change.position },
                        )
                    },
            ) {
                // FillBounds stretches the image to the box, which already has the bitmap's ratio,
                // so nothing is cropped or distorted.
                Image(
                    bitmap = source.asImageBitmap(),
                    contentDescription = "Photo to cut a sticker from",
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.FillBounds,
                )
                // Declared after the Image in the Box, so the outline is drawn on top of the
                // photo.
                androidx.compose.foundation.Canvas(Modifier.fillMaxSize()) {
                    // Written on every draw, so the size handed to the cutter follows the latest
                    // layout.
                    canvasSize = Offset(size.width, size.height)
                    // A single point has no segment to draw.
                    if (points.size >= 2) {
                        // The path is left open: no segment joins the last point back to the
                        // first.
                        val loop = Path().apply {
                            moveTo(points[0].x, points[0].y)
                            for (i in 1 until points.size) lineTo(points[i].x, points[i].y)
                        }
                        // A solid white line under a dashed accent line.
                        drawPath(loop, Color.White, style = Stroke(width = 6f))
                        // The 3px dashed line sits centred on the 6px white one, leaving 1.5px of
                        // white on each side; the dashes are 14px on and 10px off.
                        drawPath(
                            loop,
                            colors.accent,
                            style = Stroke(
                                width = 3f,
                                pathEffect = PathEffect.dashPathEffect(floatArrayOf(14f, 10f)),
                            ),
                        )
                    }
                }
            }

            // Shown only while refusal is non-null.
            refusal?.let {
                Text(it, color = colors.danger, style = TernTheme.type.labelSmall,
                    modifier = Modifier.padding(horizontal = TernSpace.gutter))
            }

            Row(
                Modifier.fillMaxWidth().padding(horizontal = TernSpace.gutter),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(TernSpace.s2),
            ) {
                // Clears only the outline; any refusal message stays until the next drag starts.
                TextButton(
                    onClick = {
                        points = emptyList()
                    },
                    enabled = points.isNotEmpty(),
                ) { Text("Clear", color = Color.White) }
                // A null outline asks for the whole photo, so this button does not depend on the
                // drawn points and is always enabled.
                TextButton(
                    onClick = {
                        val png = StickerCut.cut(source, outline = null, canvasSize.x, canvasSize.y)
                        if (png == null) refusal = "Couldn't make a sticker from that photo."
                        else onSticker(png)
                    },
                ) { Text("Use whole photo", color = Color.White.copy(alpha = 0.75f)) }
                // Takes the free space so Cut out sits at the end of the row.
                Spacer(Modifier.weight(1f))
                // At least eight samples are needed before a cut is attempted.
                val ready = points.size >= 8
                // If the cut returns null, the points are kept, so the rejected outline stays on
                // screen beside the message.
                Button(
                    onClick = {
                        val png = StickerCut.cut(source, points, canvasSize.x, canvasSize.y)
                        if (png == null) refusal = "Draw a bigger outline around the subject."
                        else onSticker(png)
                    },
                    enabled = ready,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = colors.accent,
                    ),
                ) { Text("Cut out", color = colors.onAccent) }
            }
        }
    }
}
