/*
 * Draws the status (story) feature for one space: a horizontal strip of author tiles, a dialog for
 * composing a status, and a full-screen viewer that plays a list of statuses on a timer. Data
 * comes from TernStore, and the strip reads it again whenever the store's revision changes. The
 * strip owns three pieces of state: composing, myMenu and viewing. A tap or menu choice sets one
 * of them, that mounts the composer or viewer dialog, and the dialog's close callback resets it.
 * The viewer keeps its index and progress as MutableState objects so that statusViewerAdvance can
 * move them. Avatars and picked photos go through the decoding helpers at the top.
 */
package com.prinoza.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.prinoza.TernStore
import com.prinoza.ui.theme.Glyph
import com.prinoza.ui.theme.TernTheme
import com.prinoza.ui.theme.TernSpace
import kotlinx.coroutines.delay
import uniffi.tern_mobile.StatusView
import java.io.ByteArrayOutputStream
import java.io.File
import java.security.MessageDigest

/** Parses a "#RRGGBB" string as an opaque colour; unparsable input falls back to the first palette colour. */
private fun statusColor(hex: String): Color =
    Color((hex.removePrefix("#").toLongOrNull(16) ?: 0x0E7C8BL) or 0xFF000000L)

/**
 * Trims the name, splits it on single spaces, keeps the first two pieces and joins their first
 * letters in upper case, so "ada lovelace" gives "AL". An empty or all-space name leaves no
 * letters, so the result is "?".
 */
private fun initials(n: String): String =
    n.trim().split(" ").take(2).mapNotNull { it.firstOrNull() }.joinToString("").uppercase().ifEmpty { "?" }

/** Stable muted colour per name. */
private fun swatch(author: String): Color {
    // Takes the first byte of the SHA-256 digest of the name and masks it to the range 0..255. The
    // same name therefore always gets the same colour, on every run and device.
    val b = MessageDigest.getInstance("SHA-256").digest(author.toByteArray()).first().toInt() and 0xFF
    // There are seven hue fractions of the colour wheel, and the digest byte picks one of them by
    // modulo.
    val hues = listOf(0.55f, 0.02f, 0.33f, 0.75f, 0.12f, 0.88f, 0.45f)
    // For example, a byte of 200 gives 200 % 7 = 4, which picks 0.12, and 0.12 × 360 gives a hue
    // of 43.2°.
    val hue = hues[b % hues.size] * 360f
    // Fixed saturation and value keep every swatch equally muted, so white initials stay readable
    // on any of them.
    return Color.hsv(hue, 0.55f, 0.72f)
}

/** Decode a picked image to a center-cropped square, shrunk to ≤640px and
 *  re-encoded as JPEG. Returns null when the image can't be read. */
fun squareJpegFrom(ctx: Context, uri: Uri): ByteArray? = runCatching {
    // If openInputStream returns null, the whole result is null. runCatching turns any exception
    // thrown while reading, decoding or encoding into null as well.
    ctx.contentResolver.openInputStream(uri)?.use { input ->
        val bmp = BitmapFactory.decodeStream(input) ?: return@runCatching null
        // The side of the square is the shorter edge.
        val side = minOf(bmp.width, bmp.height)
        // The crop offsets centre the square. A 1200×800 image gives side 800, left offset 200 and
        // top offset 0.
        val square = Bitmap.createBitmap(bmp, (bmp.width - side) / 2, (bmp.height - side) / 2, side, side)
        // Only images larger than 640 are scaled down. Smaller squares keep their own size and are
        // never scaled up.
        val scaled = if (side > 640) Bitmap.createScaledBitmap(square, 640, 640, true) else square
        val out = ByteArrayOutputStream()
        // The image is encoded as JPEG at quality 85 into memory, and the caller receives those
        // bytes.
        scaled.compress(Bitmap.CompressFormat.JPEG, 85, out)
        out.toByteArray()
    }
}.getOrNull()

/** An avatar circle: a custom photo when one is set, else initials on a swatch. */
@Composable
fun Avatar(name: String, avatarRef: String?, size: Int) {
    // The theme colours provide the surface colour shown behind a photo.
    val t = TernTheme.colors
    // An empty avatarRef counts as no avatar, the same as null. Otherwise the store turns the ref
    // into a file path.
    val path = avatarRef?.takeIf { it.isNotEmpty() }?.let { TernStore.attachmentPath(it) }
    // Decoded once per resolved path.
    val bitmap = remember(path) {
        // If the file is missing, or decodeFile cannot decode it, the bitmap is null and the
        // initials are shown instead.
        path?.let { if (File(it).exists()) BitmapFactory.decodeFile(it) else null }
    }
    // The swatch background is only visible when there is no photo, because the cropped image
    // covers the whole circle.
    Box(
        Modifier.size(size.dp).clip(CircleShape).background(if (bitmap != null) t.surface else swatch(name)),
        contentAlignment = Alignment.Center,
    ) {
        if (bitmap != null) {
            // Crop scaling fills the circle even when the stored image is not square.
            Image(bitmap.asImageBitmap(), contentDescription = name,
                Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        } else {
            // initials() never returns an empty string, so the circle always shows some text.
            Text(initials(name), color = Color.White, fontWeight = FontWeight.SemiBold,
                style = TernTheme.type.titleMedium)
        }
    }
}

/** Horizontal strip of statuses: my own tile first, then one tile per other author. */
@Composable
fun StatusStrip(spaceId: String) {
    // The theme colours provide the surface colour for the tile circles.
    val t = TernTheme.colors
    // The context is captured here because the photo-picker callback needs it to read the chosen
    // image.
    val ctx = LocalContext.current
    // Re-read on every store revision, so others' statuses and my viewers show while the tab is open.
    val statuses = TernStore.revision.collectAsStateWithLifecycle().value.let { TernStore.activeStatuses(spaceId) }
    // The user's own display name is used for the "My status" avatar, not the author field of a
    // status.
    val self = TernStore.displayName
    // Profiles are looked up by author to find each author's nickname and avatarRef.
    val profiles = TernStore.spaceProfiles(spaceId)
    // The statuses are split once into mine and others. Mine drives the first tile, and others
    // drive one tile per author.
    val mine = statuses.filter { it.isMine }
    val others = statuses.filter { !it.isMine }
    // One tile per remote author, in order of first appearance.
    val authors = others.map { it.author }.distinct()
    // composing and viewing decide which dialog is mounted below the LazyRow. An empty viewing
    // list means the viewer is closed.
    var composing by remember { mutableStateOf(false) }
    // myMenu controls the long-press menu on the "My status" tile.
    var myMenu by remember { mutableStateOf(false) }
    // viewing holds the statuses to play. It is set to either mine or one author's statuses.
    var viewing by remember { mutableStateOf(emptyList<StatusView>()) }

    // This picker changes the avatar and is separate from the composer's photo picker. A null uri
    // means the user backed out, and nothing happens.
    val photoPicker = rememberLauncherForActivityResult(
        ActivityResultContracts.PickVisualMedia()
    ) { uri ->
        if (uri != null) {
            // If the image cannot be read, squareJpegFrom gives null and the avatar stays
            // unchanged without any message.
            squareJpegFrom(ctx, uri)?.let { TernStore.setMyAvatar(spaceId, it) }
        }
    }
    LazyRow(
        Modifier.fillMaxWidth().padding(vertical = TernSpace.s2),
        horizontalArrangement = Arrangement.spacedBy(TernSpace.s3),
        contentPadding = PaddingValues(horizontal = TernSpace.s3),
    ) {
        // "My status" tile — always first. A tap plays my statuses, or opens
        // the composer when there are none yet; a long press opens the menu.
        item {
            // The Box holds the tile and the DropdownMenu together, so the menu anchors to the
            // tile.
            Box {
                Column(
                    Modifier.width(64.dp).pointerInput(mine) {
                        detectTapGestures(
                            onTap = { if (mine.isNotEmpty()) viewing = mine else composing = true },
                            onLongPress = { myMenu = true },
                        )
                    },
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The ring takes the background colour of the first own status, or is
                    // transparent when there are none.
                    Box(
                        Modifier.size(56.dp).clip(CircleShape).background(t.surface)
                            .border(2.dp,
                                if (mine.isNotEmpty()) statusColor(mine.first().background) else Color.Transparent,
                                CircleShape),
                        contentAlignment = Alignment.Center,
                    ) {
                        // When there is no own status, no avatarRef is found, so the tile shows
                        // the initials of the display name.
                        Avatar(self, mine.firstOrNull()?.let { profiles[it.author] }?.avatarRef, 48)
                    }
                    // Long labels are cut to one line so that every tile keeps its 64dp width.
                    Text("My status", style = TernTheme.type.labelSmall,
                        maxLines = 1, overflow = TextOverflow.Ellipsis)
                }
                // The menu is only shown while myMenu is true, and dismissing it sets myMenu back
                // to false.
                DropdownMenu(
                    expanded = myMenu,
                    onDismissRequest = { myMenu = false },
                ) {
                    // Choosing "New status" closes the menu and opens the composer in the same
                    // step.
                    DropdownMenuItem(
                        text = { Text("New status") },
                        onClick = {
                            myMenu = false
                            composing = true
                        },
                    )
                    // Choosing "Change avatar" closes the menu and launches the avatar picker.
                    DropdownMenuItem(
                        text = { Text("Change avatar") },
                        onClick = {
                            myMenu = false
                            photoPicker.launch(
                                PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
                            )
                        },
                    )
                }
            }
        }
        // There is one item per distinct author, in the order each author first appears.
        items(authors.size) { i ->
            val author = authors[i]
            // prof can be null, and the code below then falls back to the raw author string.
            val prof = profiles[author]
            // theirs always holds at least one status, because every author came from others, so
            // first() below has an element.
            val theirs = others.filter { it.author == author }
            // A tap plays all of this author's statuses in the viewer.
            Column(
                Modifier.width(64.dp).clickable { viewing = theirs },
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The ring colour comes from the background of this author's first status.
                Box(
                    Modifier.size(56.dp).clip(CircleShape).background(t.surface)
                        .border(2.dp, statusColor(theirs.first().background), CircleShape),
                    contentAlignment = Alignment.Center,
                ) {
                    // The nickname is preferred, so the initials and the swatch hash come from it
                    // when it is present.
                    Avatar(prof?.nickname ?: author, prof?.avatarRef, 48)
                }
                // The label uses the same nickname-or-author fallback as the avatar.
                Text(prof?.nickname ?: author, style = TernTheme.type.labelSmall,
                    maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
        }
    }

    // Each close callback resets the state that mounted its dialog.
    if (composing) StatusComposer(spaceId) { composing = false }
    // Setting viewing to an empty list closes the viewer.
    if (viewing.isNotEmpty()) StatusViewer(spaceId, viewing) { viewing = emptyList() }
}

/**
 * Colours are stored as hex strings, the same form sent with a status, and the composer's bgIdx
 * indexes into this list.
 */
private val BG_PALETTE = listOf("#0E7C8B", "#1E7A4D", "#9A3B6C", "#2A4A7A", "#B5651D", "#3A3A3A")

/** Dialog for writing a text status on a chosen background, or sharing a photo. */
@Composable
private fun StatusComposer(spaceId: String, onClose: () -> Unit) {
    // The text is kept as a MutableState object so that the same state can be handed to the photo
    // result handler and the submit handler.
    val textState = remember { mutableStateOf("") }
    var text by textState
    // The background index starts at 0, which is the first palette colour.
    val bgState = remember { mutableStateOf(0) }
    var bgIdx by bgState

    // Dismissing the dialog drops the draft text without sending it.
    Dialog(onDismissRequest = onClose) {
        // The dialog's background follows the selected palette entry, so it previews the status
        // colour.
        Column(
            Modifier.fillMaxWidth()
                .clip(RoundedCornerShape(16.dp))
                .background(statusColor(BG_PALETTE[bgIdx]))
                .padding(TernSpace.s4),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The field has a transparent container and no indicator, so the white text sits
            // directly on the chosen colour.
            TextField(text, { text = it }, Modifier.fillMaxWidth().height(120.dp),
                placeholder = { Text("What's on your mind?", color = Color.White.copy(alpha = 0.6f)) },
                colors = TextFieldDefaults.colors(
                    focusedTextColor = Color.White,
                    unfocusedTextColor = Color.White,
                    focusedContainerColor = Color.Transparent,
                    unfocusedContainerColor = Color.Transparent,
                    cursorColor = Color.White,
                    focusedIndicatorColor = Color.Transparent,
                    unfocusedIndicatorColor = Color.Transparent,
                ))
            // The hint appears only while the text is blank.
            if (text.isBlank()) {
                Text("Type something and Share — or tap Photo, which shares right away",
                    color = Color.White.copy(alpha = 0.75f), style = TernTheme.type.labelSmall,
                    modifier = Modifier.padding(top = TernSpace.s2))
            }
            // Background palette
            Row(Modifier.padding(top = TernSpace.s3),
                horizontalArrangement = Arrangement.spacedBy(TernSpace.s2),
                verticalAlignment = Alignment.Top) {
                // The selected swatch gets a 3dp ring and the others a 1dp ring, and a tap selects
                // that index.
                BG_PALETTE.indices.forEach { i ->
                    Box(Modifier.size(28.dp).clip(CircleShape)
                        .background(statusColor(BG_PALETTE[i]))
                        .border(if (bgIdx == i) 3.dp else 1.dp,
                            Color.White, CircleShape)
                        .clickable { bgIdx = i })
                }
            }
            // Photo picker: the picked photo is shared right away, as a JPEG of at most 2048px,
            // with the typed text as its caption.
            val ctx = LocalContext.current
            // The launcher is registered inside the dialog content. Its result handler receives
            // the column scope, spaceId, onClose, the context and textState.
            val photoPicker = rememberLauncherForActivityResult(
                ActivityResultContracts.PickVisualMedia(),
                StatusComposerPickPhotoResult(this, spaceId, onClose, ctx, textState),
            )
            // Button row
            Row(Modifier.fillMaxWidth().padding(top = TernSpace.s3),
                horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.Top) {
                // Only images are offered in the picker.
                TextButton({ photoPicker.launch(PickVisualMediaRequest(
                    ActivityResultContracts.PickVisualMedia.ImageOnly)) }) {
                    Text("Photo")
                }
                // Cancel closes the dialog and sends nothing.
                TextButton(onClose) { Text("Cancel") }
                // Sends the current text on the selected palette hex, then closes; blank text is
                // not posted and the composer stays open.
                TextButton(StatusComposerSubmit(spaceId, BG_PALETTE, onClose, textState, bgState)) { Text("Share") }
            }
        }
    }
}

/** Full-screen viewer that plays [items] in order, one progress bar per item. */
@Composable
private fun StatusViewer(spaceId: String, items: List<StatusView>, onClose: () -> Unit) {
    // The index and progress are held as MutableState objects so that statusViewerAdvance can
    // change them outside this composable.
    val idxState = remember { mutableStateOf(0) }
    var idx by idxState
    val progressState = remember { mutableStateOf(0f) }
    var progress by progressState
    // paused is true while a finger is held down on the viewer.
    var paused by remember { mutableStateOf(false) }
    // The reply draft also stops the timer while it holds text.
    var reply by remember { mutableStateOf("") }
    // When idx has no matching item, the viewer draws nothing.
    val cur = items.getOrNull(idx) ?: return

    // advance resets progress to 0, then moves to the next status or closes the viewer after the
    // last one.
    fun advance() = statusViewerAdvance(items, onClose, progressState, idxState)

    // Auto-advance timer — pauses while holding or while the reply box has text.
    LaunchedEffect(idx, paused, reply.isEmpty()) {
        while (paused || reply.isNotEmpty()) delay(100)
        while (true) {
            // Each 50ms tick adds 0.01, so a status fills after 100 ticks, which is about 5
            // seconds of unpaused time.
            delay(50)
            if (!paused && reply.isEmpty()) {
                progress += 0.01f
                if (progress >= 1f) {
                    // advance changes idx, which relaunches this effect, and the return ends the
                    // current run.
                    advance()
                    return@LaunchedEffect
                }
            }
        }
    }
    // The seen call runs each time the shown id changes, so going back to an earlier status calls
    // viewStatus again.
    LaunchedEffectSeen(spaceId, cur.id)

    Dialog(onDismissRequest = onClose) {
        // Tap the left third to go back, elsewhere to advance; hold to pause.
        Box(Modifier.fillMaxSize()
            .background(if (cur.isText) statusColor(cur.background) else Color.Black)
            .pointerInput(items.size) {
                // A press also sets paused, so even a short tap briefly stops the timer.
                detectTapGestures(
                    onPress = {
                        paused = true
                        tryAwaitRelease()
                        paused = false
                    },
                    onTap = { offset ->
                        if (offset.x < size.width / 3f) {
                            progress = 0f
                            if (idx > 0) idx--
                        } else advance()
                    },
                )
            },
            contentAlignment = Alignment.Center) {
            if (cur.isText) {
                Text(cur.text, color = Color.White, textAlign = TextAlign.Center,
                    modifier = Modifier.padding(TernSpace.gutter), style = TernTheme.type.headlineMedium)
            } else {
                // The decoded image is remembered per path. If the file is missing or cannot be
                // decoded, only the black background is shown.
                val picBitmap = remember(cur.attachmentPath) {
                    File(cur.attachmentPath).takeIf { it.exists() }
                        ?.let { BitmapFactory.decodeFile(it.path) }
                }
                if (picBitmap != null) {
                    Image(picBitmap.asImageBitmap(), contentDescription = null,
                        Modifier.fillMaxSize(), contentScale = ContentScale.Fit)
                }
            }
            // The overlay column sits above the content: progress bars at the top and the reply
            // row at the bottom.
            Column(Modifier.fillMaxSize().padding(TernSpace.s3)) {
                // progress bars
                Row(Modifier.fillMaxWidth()) {
                    items.indices.forEach { i ->
                        Box(Modifier.weight(1f).height(3.dp).padding(horizontal = 1.dp)
                            .background(Color.White.copy(alpha = 0.35f))) {
                            Box(Modifier.fillMaxSize().background(Color.White).graphicsLayer {
                                // Earlier bars are full, the current bar shows progress, and later
                                // bars are empty. With 3 items, idx 1 and progress 0.4, the bars
                                // show 1, 0.4 and 0.
                                scaleX = when { i < idx -> 1f; i == idx -> progress; else -> 0f }
                                // The origin is the left edge, so each bar grows from left to
                                // right.
                                transformOrigin = TransformOrigin(0f, 0.5f)
                            })
                        }
                    }
                }
                // header
                Row(Modifier.fillMaxWidth().padding(top = TernSpace.s2), verticalAlignment = Alignment.CenterVertically) {
                    // The header shows the raw author string, not the profile nickname.
                    Text(cur.author, color = Color.White, style = TernTheme.type.titleMedium)
                    Spacer(Modifier.weight(1f))
                    // The viewer count is shown only on the user's own statuses, and only when
                    // someone has seen them.
                    if (cur.isMine && cur.viewers.isNotEmpty()) {
                        Text("👁 ${cur.viewers.size}", color = Color.White, style = TernTheme.type.labelSmall)
                    }
                    if (cur.isMine) {
                        Glyph("🗑", color = Color.White, modifier = Modifier.clickable {
                            // After deleting, the viewer moves on right away, or closes if this
                            // was the last status.
                            TernStore.deleteStatus(spaceId, cur.id)
                            advance()
                        }.padding(start = TernSpace.s3))
                    }
                }
                // The spacer pushes the reply row to the bottom of the screen.
                Spacer(Modifier.weight(1f))
                // reply box at bottom (others only)
                if (!cur.isMine) {
                    // The reply row appears only for other people's statuses.
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        OutlinedTextField(reply, { reply = it }, modifier = Modifier.weight(1f),
                            placeholder = { Text("Reply to ${cur.author}") },
                            colors = TextFieldDefaults.colors(
                                focusedTextColor = Color.White,
                                unfocusedTextColor = Color.White,
                                focusedContainerColor = Color.White.copy(alpha = 0.15f),
                                unfocusedContainerColor = Color.White.copy(alpha = 0.15f),
                                cursorColor = Color.White,
                            ))
                        // The send glyph appears only when the reply has non-space text.
                        if (reply.isNotBlank()) {
                            Glyph("⬆", color = Color.White, modifier = Modifier.clickable {
                                // The reply is linked to this status id. Sending it clears the
                                // draft and closes the whole viewer.
                                TernStore.sendReply(spaceId, reply, cur.id); reply = ""; onClose()
                            }.padding(TernSpace.s2))
                        }
                    }
                }
            }
        }
    }
}

/** Marks the shown status as seen, once per status id. */
@Composable
private fun LaunchedEffectSeen(spaceId: String, statusId: String) {
    // LaunchedEffect runs its block again whenever statusId changes.
    LaunchedEffect(statusId) { TernStore.viewStatus(spaceId, statusId) }
}

/**
 * The caller's progress and index states are shared with the timer and the tap handler.
 */
internal fun statusViewerAdvance(
    items: List<StatusView>,
    onClose: () -> Unit,
    progressState: MutableState<Float>,
    indexState: MutableState<Int>,
) {
    // Progress is reset first, so the next status starts with an empty bar.
    progressState.value = 0f
    // With 3 items, an index of 2 gives 3 < 3, which is false, so onClose runs and the index stays
    // at 2.
    if (indexState.value + 1 < items.size) indexState.value = indexState.value + 1 else onClose()
}
