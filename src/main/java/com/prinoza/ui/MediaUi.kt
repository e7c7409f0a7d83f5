/*
 * Draws the media parts of chat messages in Compose: inline photos, voice notes and videos, the
 * voice-note composer strip, a full-screen photo viewer, the view-once dialog and square
 * media-grid tiles. Attachments are read from local file paths that may not exist yet. The inline
 * views therefore key their decodes on the file's existence and show text placeholders until a
 * decode succeeds. Voice playback state lives in VoicePlayer, which VoiceContent, VoiceComposerBar
 * and ViewOnceViewer share; each compares its playingPath to its own path to choose between play
 * and pause. VideoContent and MediaItem both take poster frames from firstFrame, PhotoContent
 * opens PhotoViewer, and PhotoViewer's Save calls saveImage to copy the file into the gallery.
 */
package com.prinoza.ui

import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.prinoza.TernStore
import com.prinoza.ui.theme.Glyph
import com.prinoza.ui.theme.TernRadius
import com.prinoza.ui.theme.TernSpace
import com.prinoza.ui.theme.TernTheme
import java.io.File
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import uniffi.tern_mobile.MessageKind
import uniffi.tern_mobile.ViewOnceMedia

/// Renders a photo attachment from its stored file path, or a placeholder
/// while the file isn't there (or can't be decoded).
@Composable
fun PhotoContent(path: String) {
    val c = TernTheme.colors
    // Decode with an inSampleSize that brings the longer side down
    // towards 1080px.
    val bitmap = remember(path, File(path).exists()) {
        // Keying remember on File(path).exists() re-checks the file on every recomposition, so a
        // recomposition after the attachment lands reruns the decode instead of keeping the cached
        // null.
        if (!File(path).exists()) return@remember null
        // The first pass only reads the dimensions into outWidth and outHeight without allocating
        // pixels; if the file can't be parsed they stay at -1, and the sample below falls back to
        // 1.
        val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, opts)
        val maxDim = 1080
        // Integer division picks the factor: a 4032×3024 photo gives 4032/1080 = 3, while an 800px
        // image gives 0, which is raised to 1 so it decodes at full size.
        val sample = max(1, max(opts.outWidth, opts.outHeight) / maxDim)
        // The second decode uses a fresh Options with only inSampleSize set; it returns null for
        // an unreadable file, which sends the composable to the placeholder text.
        BitmapFactory.Options().apply { inSampleSize = sample }
            .let { BitmapFactory.decodeFile(path, it) }
    }
    // Whether the full-screen viewer is open; only the viewer's onClose resets it.
    var fullscreen by remember { mutableStateOf(false) }
    if (bitmap != null) {
        Image(
            bitmap = bitmap.asImageBitmap(),
            contentDescription = "Photo",
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(max = dp2(320))
                .clip(RoundedCornerShape(TernRadius.md))
                .clickable { fullscreen = true },
            contentScale = ContentScale.FillWidth,
        )
        // The viewer decodes the file again at full resolution rather than reusing this sampled
        // bitmap.
        if (fullscreen) PhotoViewer(path = path, onClose = { fullscreen = false })
    } else {
        Text(
            text = "📷 Photo — arriving from another phone…",
            color = c.textMuted,
            style = TernTheme.type.bodyMedium,
        )
    }
}

/// Renders a voice note: play/pause, a waveform once one is available, the
/// duration, and a playback-speed toggle while playing. Tap toggles playback.
@Composable
fun VoiceContent(path: String, durationMs: Long) {
    val c = TernTheme.colors
    // Only the note whose path equals playingPath shows the pause icon, the highlighted waveform
    // and the speed toggle.
    val playing = VoicePlayer.playingPath
    // Division truncates: 65,999 ms becomes 65 seconds, shown as 1:05.
    val durSec = (durationMs / 1000).toInt()
    Row(
        Modifier
            .clip(RoundedCornerShape(TernRadius.md))
            .clickable { VoicePlayer.toggle(path) }
            .padding(vertical = TernSpace.s1),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            if (playing.value == path) "⏸ " else "▶ ",
            color = c.accent,
            style = TernTheme.type.titleMedium,
        )
        // Start from the cached waveform; compute it off the main thread if missing.
        val wave = produceState(Waveforms.cached(path), path) {
            // A cache hit leaves value as it is and skips the computation; produceState restarts
            // when path changes.
            if (value == null) {
                // If compute returns null, the text label stays in place of the waveform.
                value = withContext(Dispatchers.IO) { Waveforms.compute(path) }
            }
        }.value
        if (wave != null) {
            Canvas(modifier = Modifier.width(dp2(96)).height(dp2(22)).padding(end = TernSpace.s1)) {
                // Draws 30 bars, reading wave[0] through wave[29], so the waveform has to hold at
                // least 30 values.
                val bars = 30
                val w = size.width / bars
                for (i in 0 until bars) {
                    // Each value is scaled by the canvas height, and no bar goes below 2 px, so
                    // quiet stretches still show a mark.
                    val h = (wave[i] * size.height).coerceAtLeast(2f)
                    // Each bar takes the middle 60% of its 1/30 slot, leaving a 20% gap on each
                    // side, and is centred vertically.
                    drawRoundRect(
                        color = if (playing.value == path) c.accent else c.textMuted,
                        topLeft = Offset(i * w + w * 0.2f, (size.height - h) / 2f),
                        size = Size(w * 0.6f, h),
                        cornerRadius = CornerRadius(1.5f),
                    )
                }
            }
            Text(
                String.format("%d:%02d", durSec / 60, durSec % 60),
                color = c.textMuted,
                style = TernTheme.type.labelSmall,
            )
        } else {
            Text(
                String.format("Voice note · %d:%02d", durSec / 60, durSec % 60),
                color = c.text,
                style = TernTheme.type.bodyMedium,
            )
        }
        if (playing.value == path) {
            // Only 1f and 1.5f get their own label; any other speed reads as 2×.
            val speed = when (VoicePlayer.speed.value) { 1f -> "1×" ; 1.5f -> "1.5×" ; else -> "2×" }
            Text("  $speed", Modifier.clip(RoundedCornerShape(TernRadius.pill))
                .clickable { VoicePlayer.cycleSpeed() }.padding(horizontal = TernSpace.s2),
                color = c.accent, style = TernTheme.type.labelSmall)
        }
    }
}

/// Inline video message: a poster frame with the duration and a play
/// button; tapping plays the clip inside a dialog.
@Composable
fun VideoContent(path: String, durationMs: Long) {
    val c = TernTheme.colors
    // Local to this composable: a tap sets it, and it is cleared when the dialog is dismissed or
    // the player reports an error.
    val playing = remember { mutableStateOf(false) }
    val durSec = (durationMs / 1000).toInt()
    // Same existence key as in PhotoContent, so the poster is tried again when a recomposition
    // finds the file present.
    val poster = remember(path, File(path).exists()) {
        if (!File(path).exists()) null
        // An unreadable file gives no frame, and the video then falls back to the text label.
        else firstFrame(path)
    }
    if (poster != null) {
        Box(
            Modifier
                .fillMaxWidth()
                .heightIn(max = dp2(320))
                .clip(RoundedCornerShape(TernRadius.md))
                .clickable { playing.value = true },
        ) {
            Image(
                bitmap = poster.asImageBitmap(),
                contentDescription = "Video",
                modifier = Modifier.fillMaxWidth(),
                contentScale = ContentScale.FillWidth,
            )
            Text(
                "▶  %d:%02d".format(durSec / 60, durSec % 60),
                modifier = Modifier
                    .align(Alignment.Center)
                    .clip(RoundedCornerShape(TernRadius.pill))
                    .background(Color.Black.copy(alpha = 0.55f))
                    .padding(horizontal = TernSpace.s3, vertical = TernSpace.s1),
                color = Color.White,
                style = TernTheme.type.titleMedium,
            )
        }
    } else {
        // No poster frame (the file isn't here yet, or no frame could be
        // read): a one-line label instead.
        Text(
            text = "▶ Video · %d:%02d — tap to play".format(durSec / 60, durSec % 60),
            modifier = Modifier
                .clip(RoundedCornerShape(TernRadius.md))
                .clickable(enabled = File(path).exists()) { playing.value = true }
                .padding(vertical = TernSpace.s1),
            color = if (File(path).exists()) c.accent else c.textMuted,
            style = TernTheme.type.bodyMedium,
        )
    }
    // The dialog stays open while playing is true; factory builds the VideoView once, and playback
    // starts immediately.
    if (playing.value) {
        Dialog(onDismissRequest = { playing.value = false }) {
            AndroidView(
                factory = { viewContext ->
                    android.widget.VideoView(viewContext).apply {
                        val ctrl = android.widget.MediaController(viewContext)
                        // The controller is anchored to the VideoView itself, so its controls are
                        // positioned against the clip.
                        ctrl.setAnchorView(this); setMediaController(ctrl)
                        setVideoPath(path)
                        // Any playback error closes the dialog; returning true tells VideoView the
                        // error has been handled.
                        setOnErrorListener { _, _, _ -> playing.value = false; true }
                        start()
                    }
                },
                modifier = Modifier.fillMaxWidth().background(Color.Black),
            )
        }
    }
}

/// The voice-note strip for the message composer: a running timer while
/// recording, then review with playback, a send-once toggle, discard and send.
@Composable
fun VoiceComposerBar(spaceId: String, channelId: String = TernStore.channelFor(spaceId)) {
    val c = TernTheme.colors
    // The strip follows VoiceNote.phase; Idle draws nothing, so the bar disappears between
    // recordings.
    when (val p = VoiceNote.phase.value) {
        is VoicePhase.Recording -> Row(
            Modifier.fillMaxWidth().navigationBarsPadding().padding(horizontal = TernSpace.s3, vertical = TernSpace.s2),
            horizontalArrangement = Arrangement.spacedBy(TernSpace.s2),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            var now by remember { mutableStateOf(System.currentTimeMillis()) }
            // The ticker only refreshes now every 250 ms; LaunchedEffect is keyed on the phase, so
            // it stops when recording ends and restarts for a new one.
            LaunchedEffect(p) { while (true) { delay(250); now = System.currentTimeMillis() } }
            // Elapsed seconds come from the recording's start time: for example, 75,400 ms since
            // the start shows 1:15.
            val elapsed = ((now - p.startedAtMs) / 1000).toInt()
            Glyph("●", color = c.danger)
            Text("Recording · %d:%02d".format(elapsed / 60, elapsed % 60),
                modifier = Modifier.weight(1f), color = c.text, style = TernTheme.type.bodyLarge)
            TextButton(onClick = { VoiceNote.discard() }) {
                Text("Cancel", color = c.textMuted)
            }
            // Finishing comes before sending so the recording is closed off first; send is called
            // here without the once argument.
            Button(onClick = { VoiceNote.finish(); VoiceNote.send(spaceId, channelId) }, colors = ButtonDefaults.buttonColors(containerColor = c.accent)) {
                Text("Send")
            }
        }
        is VoicePhase.Review -> Row(
            Modifier.fillMaxWidth().navigationBarsPadding().padding(horizontal = TernSpace.s3, vertical = TernSpace.s2),
            horizontalArrangement = Arrangement.spacedBy(TernSpace.s2),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            val playing = VoicePlayer.playingPath
            IconButton(onClick = { VoicePlayer.toggle(p.path) }) {
                Text(if (playing.value == p.path) "⏸" else "▶", color = c.accent, style = TernTheme.type.titleMedium)
            }
            val dur = (p.durationMs / 1000).toInt()
            // Keyed on the phase object, so each new review starts with send-once off.
            val once = remember(p) { mutableStateOf(false) }
            Text("Voice note · %d:%02d".format(dur / 60, dur % 60) + if (once.value) " · once" else "",
                modifier = Modifier.weight(1f), color = c.text, style = TernTheme.type.bodyLarge)
            // Send-once toggle (circled 1): off sends a normal voice note,
            // on sends it once.
            IconButton(onClick = { once.value = !once.value },
                modifier = Modifier.semantics {
                    // The label names what a tap would do, which is the opposite of the current
                    // mode.
                    contentDescription = if (once.value) "Send as a normal voice note" else "Send once"
                }) {
                Glyph("①", color = if (once.value) c.accent else c.textMuted)
            }
            IconButton(onClick = { VoiceNote.discard() },
                modifier = Modifier.semantics { contentDescription = "Discard recording" }) {
                Glyph("×", color = TernTheme.colors.textMuted)
            }
            // Here send receives the toggle's value, so the same recording goes out either as a
            // normal voice note or as send-once.
            Button(onClick = { VoiceNote.send(spaceId, channelId, once.value) },
                colors = ButtonDefaults.buttonColors(containerColor = c.accent)) {
                Text(if (once.value) "Send once" else "Send")
            }
        }
        is VoicePhase.Idle -> Unit
    }
}

/// Full-screen photo viewer with pinch-to-zoom and pan, a Save action and
/// a close button.
@Composable
fun PhotoViewer(path: String, onClose: () -> Unit) {
    // A full-size decode with no sampling; if it returns null, the composable emits nothing and no
    // dialog appears.
    val bitmap = remember(path) { BitmapFactory.decodeFile(path) } ?: return
    var scale by remember { mutableStateOf(1f) }
    var offX by remember { mutableStateOf(0f) }
    var offY by remember { mutableStateOf(0f) }
    val ctx = LocalContext.current
    // usePlatformDefaultWidth = false lets the dialog fill the screen instead of taking the
    // platform's default dialog width.
    Dialog(onDismissRequest = onClose, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Box(
            Modifier.fillMaxSize().background(Color.Black)
                .pointerInput(Unit) {
                    // Zoom multiplies into scale, so two 1.5× pinches give 2.25×; pan is added up
                    // in pixels, and rotation is ignored.
                    detectTransformGestures { _, pan, zoom, _ ->
                        scale *= zoom
                        offX += pan.x; offY += pan.y
                    }
                },
        ) {
            Image(
                bitmap = bitmap.asImageBitmap(),
                contentDescription = "Photo",
                modifier = Modifier.fillMaxSize().graphicsLayer {
                    // These values are read inside graphicsLayer, so gestures change only the draw
                    // transform and never the layout.
                    scaleX = scale; scaleY = scale; translationX = offX; translationY = offY
                },
                contentScale = ContentScale.Fit,
            )
            Row(Modifier.align(Alignment.TopEnd).padding(TernSpace.s3), verticalAlignment = Alignment.Top) {
                // Save copies the original file at path to the gallery, not the bitmap on screen.
                Text("Save", Modifier.clickable { saveImage(ctx, path) }.padding(TernSpace.s2),
                    color = Color.White, style = TernTheme.type.titleMedium)
                Text("X", Modifier.clickable { onClose() }.padding(TernSpace.s2),
                    color = Color.White, style = TernTheme.type.titleMedium)
            }
        }
    }
}

/// Shows a received view-once message in a dialog. Photos decode from
/// memory; voice and video play from a cache file that's deleted when the
/// viewer closes.
@Composable
fun ViewOnceViewer(media: ViewOnceMedia, onClose: () -> Unit) {
    val c = TernTheme.colors
    val ctx = LocalContext.current
    Dialog(onDismissRequest = onClose) {
        Column(
            Modifier.fillMaxWidth().clip(RoundedCornerShape(TernRadius.lg))
                .background(c.surface).padding(TernSpace.gutter),
            verticalArrangement = Arrangement.spacedBy(TernSpace.s3),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // PHOTO, VOICE and VIDEO are shown; every other kind gets the same cannot-display
            // line.
            when (media.kind) {
                MessageKind.PHOTO -> {
                    val bmp = remember(media) {
                        // Decoded straight from the message bytes, so the photo is never written
                        // to disk; the result is null for bytes that aren't an image.
                        BitmapFactory.decodeByteArray(media.bytes, 0, media.bytes.size)
                    }
                    if (bmp != null) {
                        Image(bitmap = bmp.asImageBitmap(), contentDescription = "View-once photo",
                            modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(TernRadius.md)),
                            contentScale = ContentScale.FillWidth)
                    } else {
                        Text("Tern couldn't display this.", color = c.textMuted, style = TernTheme.type.bodyMedium)
                    }
                }
                MessageKind.VOICE, MessageKind.VIDEO -> {
                    // Players need a path, so the bytes go to a temporary
                    // cache file for as long as the viewer is open.
                    val isVideo = media.kind == MessageKind.VIDEO
                    val file = remember(media) {
                        // nanoTime gives each viewer its own file name, and the extension follows
                        // the kind.
                        val f = File(ctx.cacheDir, "once-${System.nanoTime()}" +
                            if (isVideo) ".mp4" else ".m4a")
                        // A failed write yields null, which shows the cannot-display line instead
                        // of a player.
                        runCatching { f.writeBytes(media.bytes) }.getOrNull()?.let { f }
                    }
                    // Keyed on the file, so the delete also runs when a new media value replaces
                    // it; the safe call skips the delete when there is no file.
                    DisposableEffect(file) {
                        onDispose { file?.delete() } // delete the cache file when the viewer leaves
                    }
                    if (file == null) {
                        Text("Tern couldn't display this.", color = c.textMuted, style = TernTheme.type.bodyMedium)
                    } else if (isVideo) {
                        AndroidView(
                            factory = { vvContext ->
                                android.widget.VideoView(vvContext).apply {
                                    val ctrl = android.widget.MediaController(vvContext)
                                    ctrl.setAnchorView(this); setMediaController(ctrl)
                                    setVideoPath(file.absolutePath)
                                    start()
                                }
                            },
                            modifier = Modifier.fillMaxWidth().heightIn(max = dp2(360)).background(Color.Black),
                        )
                    } else {
                        // Reuses the inline voice-note UI, so playback of the cache file goes
                        // through the shared VoicePlayer.
                        VoiceContent(path = file.absolutePath, durationMs = media.durationMs)
                    }
                }
                else -> Text("Tern couldn't display this.", color = c.textMuted, style = TernTheme.type.bodyMedium)
            }
            Text(text = "This is already deleted from your phone. It's gone when you close this.",
                color = c.textMuted, style = TernTheme.type.labelSmall, textAlign = TextAlign.Center)
            TextButton(onClick = onClose) { Text("Close", color = c.text) }
        }
    }
}

/// Copies a photo into the phone's gallery (Pictures/Tern) and says whether that worked.
internal fun saveImage(ctx: android.content.Context, path: String) {
    // Every step runs inside runCatching; any throw, including the error() calls, becomes a failed
    // result and the failure toast.
    val saved = runCatching {
        // The stored type follows the file itself: a sticker is a PNG, a photo a JPEG.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        // outMimeType is null when the file can't be decoded as an image; the entry is then
        // labelled JPEG.
        val mime = bounds.outMimeType ?: "image/jpeg"
        // Only PNG keeps its own extension; every other type is named .jpg.
        val ext = if (mime == "image/png") "png" else "jpg"
        val resolver = ctx.contentResolver
        val values = android.content.ContentValues().apply {
            // The millisecond timestamp keeps file names apart from one save to the next.
            put(android.provider.MediaStore.Images.Media.DISPLAY_NAME, "Tern-${System.currentTimeMillis()}.$ext")
            put(android.provider.MediaStore.Images.Media.MIME_TYPE, mime)
            // On API 29 and later the entry goes under Pictures/Tern and is marked pending, which
            // keeps it hidden until the bytes are written; older versions get neither column.
            if (android.os.Build.VERSION.SDK_INT >= 29) {
                put(android.provider.MediaStore.Images.Media.RELATIVE_PATH, "Pictures/Tern")
                put(android.provider.MediaStore.Images.Media.IS_PENDING, 1)
            }
        }
        // A null URI means the provider made no entry, and that is turned into a failure.
        val uri = resolver.insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            ?: error("no gallery entry")
        try {
            // The file is copied byte for byte, with no re-encoding.
            resolver.openOutputStream(uri)?.use { out -> File(path).inputStream().use { it.copyTo(out) } }
                ?: error("no output stream")
        } catch (t: Throwable) {
            // A half-written entry is removed rather than left in the gallery.
            resolver.delete(uri, null, null)
            // Rethrowing after the cleanup keeps the failure inside runCatching, so the toast
            // reports it.
            throw t
        }
        // Clearing IS_PENDING publishes the finished entry; values is emptied first so that only
        // this column is updated.
        if (android.os.Build.VERSION.SDK_INT >= 29) {
            values.clear()
            values.put(android.provider.MediaStore.Images.Media.IS_PENDING, 0)
            resolver.update(uri, values, null, null)
        }
    }.isSuccess
    android.widget.Toast.makeText(
        ctx,
        if (saved) "Saved to your photos." else "Couldn't save this photo.",
        android.widget.Toast.LENGTH_SHORT,
    ).show()
}

/// A video player for a local file: the platform VideoView with its controls, starting at once.
fun VideoPlayerView(ctx: android.content.Context, path: String): android.view.View =
    android.widget.VideoView(ctx).apply {
        // Same setup as the dialog players above: the controller is anchored to the view, and
        // playback starts on creation.
        val ctrl = android.widget.MediaController(ctx)
        ctrl.setAnchorView(this); setMediaController(ctrl)
        setVideoPath(path)
        start()
    }

/**
 * The video's frame at 0 µs, or null where setDataSource or the frame read throws on an unreadable
 * file. The retriever is released either way.
 */
private fun firstFrame(path: String): android.graphics.Bitmap? = runCatching {
    val r = MediaMetadataRetriever()
    try {
        r.setDataSource(path)
        r.getFrameAtTime(0)
    } finally {
        r.release()
    }
}.getOrNull()

/// One square tile of a room's media grid: a photo opens the viewer, a video its player.
@Composable
fun MediaItem(
    message: uniffi.tern_mobile.MessageView,
    colors: com.prinoza.ui.theme.TernColors,
    playing: (String) -> Unit,
    viewing: (String) -> Unit,
) {
    val path = message.attachmentPath
    val isVideo = message.kind == MessageKind.VIDEO
    // A small sampled decode (or the video's first frame) is enough for a grid tile.
    val thumb = remember(path, File(path).exists()) {
        // As in the other composables, the existence key lets a later recomposition pick up a file
        // that has arrived.
        if (!File(path).exists()) null
        else if (isVideo) firstFrame(path)
        else runCatching {
            val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(path, opts)
            // Grid tiles sample against 360 px, so a 4032×3024 photo gets 4032/360 = 11 as its
            // inSampleSize.
            val sample = max(1, max(opts.outWidth, opts.outHeight) / 360)
            BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
        }.getOrNull()
    }
    // The tile is square at full width; a tap hands the path to playing for a video and to viewing
    // for a photo, and the caller decides what opens.
    Box(
        Modifier
            .fillMaxWidth()
            .aspectRatio(1f)
            .background(colors.surface)
            .clickable { if (isVideo) playing(path) else viewing(path) }
            .semantics { contentDescription = if (isVideo) "Video" else "Photo" },
        contentAlignment = Alignment.Center,
    ) {
        if (thumb != null) {
            // contentDescription is null because the Box's semantics already describe the tile.
            Image(
                bitmap = thumb.asImageBitmap(),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
        }
        // A video always gets the duration badge, with or without a thumbnail; a photo with no
        // thumbnail shows a camera glyph instead.
        if (isVideo) {
            val durSec = (message.durationMs / 1000).toInt()
            Text(
                "▶ %d:%02d".format(durSec / 60, durSec % 60),
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .padding(TernSpace.s1)
                    .clip(RoundedCornerShape(TernRadius.pill))
                    .background(Color.Black.copy(alpha = 0.55f))
                    .padding(horizontal = TernSpace.s2),
                color = Color.White,
                style = TernTheme.type.labelSmall,
            )
        } else if (thumb == null) {
            Text("📷", color = colors.textMuted, style = TernTheme.type.titleMedium)
        }
    }
}

/**
 * Whole-number dp helper for the fixed sizes used above.
 */
@Composable
private fun dp2(value: Int): Dp = value.dp
