/*
 * Shows the user's stickers from StickerStore in a bottom sheet, sending a sticker's file bytes
 * through onSend on tap and asking to delete it on long press. Two pieces of remembered state
 * drive everything: the list of sticker files and the file waiting for delete confirmation. The
 * list is read when the sheet first composes and is read again only after a confirmed delete. When
 * no file is pending, no dialog is shown. An empty list replaces the grid with an explanation and
 * a second way to reach onMakeNew.
 */
package com.prinoza.ui

import android.graphics.BitmapFactory
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.prinoza.ui.theme.TernSpace
import com.prinoza.ui.theme.TernTheme
import java.io.File

/**
 * The local sticker tray: every sticker the user has made, with one tap to send.
 * Stickers live on the device only.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalFoundationApi::class)
@Composable
fun StickerTraySheet(
    onSend: (ByteArray) -> Unit,
    onMakeNew: () -> Unit,
    onDismiss: () -> Unit,
) {
    val colors = TernTheme.colors
    val context = LocalContext.current
    // remember keeps the first StickerStore.all result across recompositions, so the store is not
    // read again on each redraw; only the delete confirmation below replaces this value.
    val stickers = remember { mutableStateOf(StickerStore.all(context)) }
    // Null means no dialog is showing. Setting a File here from a long press opens the
    // confirmation dialog for that exact file at the end of this function.
    val deleting = remember { mutableStateOf<File?>(null) }

    // skipPartiallyExpanded opens the sheet at full height instead of stopping half way. A swipe
    // down or a tap outside reaches onDismiss, the same as the Done button.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        containerColor = colors.surface,
    ) {
        // navigationBarsPadding keeps the last row above the system navigation bar.
        Column(
            modifier = Modifier
                .padding(horizontal = TernSpace.gutter)
                .padding(bottom = TernSpace.s4)
                .navigationBarsPadding(),
            verticalArrangement = Arrangement.spacedBy(TernSpace.s2),
        ) {
            // The title's weight(1f) takes all spare width, pushing both buttons to the end of the
            // row.
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    "Stickers",
                    modifier = Modifier.weight(1f),
                    style = TernTheme.type.titleMedium,
                    color = colors.text,
                )
                TextButton(onClick = onMakeNew) {
                    Text("Make one", color = colors.accent)
                }
                TextButton(onClick = onDismiss) {
                    Text("Done", color = colors.accent)
                }
            }

            // With no files, this path shows a short guide and a larger button that calls the same
            // onMakeNew as the header.
            if (stickers.value.isEmpty()) {
                Text(
                    "No stickers yet",
                    style = TernTheme.type.bodyLarge,
                    color = colors.text,
                )
                Text(
                    "Pick a photo and draw around the part you want — a person, a pet, " +
                        "a plate of food. Long-pressing a photo in any chat works too. " +
                        "Stickers you make are kept here, on this phone only.",
                    style = TernTheme.type.labelSmall,
                    color = colors.textMuted,
                )
                TextButton(onClick = onMakeNew) {
                    Text("Make a sticker from a photo", color = colors.accent)
                }
            } else {
                // Adaptive fits as many columns of at least 88dp as the width allows; ignoring
                // spacing, a 360dp width gives four. The 420dp height cap makes a long tray scroll
                // inside the sheet instead of growing past it.
                LazyVerticalGrid(
                    columns = GridCells.Adaptive(minSize = 88.dp),
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(max = 420.dp),
                    horizontalArrangement = Arrangement.spacedBy(TernSpace.s2),
                    verticalArrangement = Arrangement.spacedBy(TernSpace.s2),
                ) {
                    // Key by file name, not index, so a delete doesn't hand one sticker's
                    // slot to another.
                    items(stickers.value.size, key = { stickers.value[it].name }) { index ->
                        val file = stickers.value[index]
                        // Key the decode on the path, not the index: two adjacent stickers must
                        // not resolve to the same cached bitmap.
                        val bitmap = remember(file.path) {
                            // decodeFile returns null for a missing or non-image file. It runs
                            // during composition, once per path while that cell stays remembered.
                            BitmapFactory.decodeFile(file.path)
                        }
                        // A file that fails to decode still takes a grid slot but draws nothing,
                        // so it can be neither sent nor deleted from this tray.
                        if (bitmap != null) {
                            // The box matches the grid's 88dp minimum cell. A tap reads the file
                            // again and sends those stored bytes, not the decoded bitmap. If the
                            // read throws, runCatching turns it into null and nothing is sent.
                            Box(
                                modifier = Modifier
                                    .size(88.dp)
                                    .semantics { contentDescription = "Send sticker" }
                                    .combinedClickable(
                                        onLongClick = { deleting.value = file },
                                        onClick = {
                                            runCatching { file.readBytes() }.getOrNull()?.let { onSend(it) }
                                        },
                                    ),
                                contentAlignment = Alignment.Center,
                            ) {
                                // contentDescription is null because the Box's semantics already
                                // labels the whole cell as "Send sticker".
                                Image(
                                    bitmap = bitmap.asImageBitmap(),
                                    contentDescription = null,
                                )
                            }
                        }
                    }
                }
                Text(
                    "Tap to send. Press and hold to delete. Kept on this phone only.",
                    style = TernTheme.type.labelSmall,
                    color = colors.textMuted,
                )
            }
        }
    }

    // The dialog sits outside the sheet's content. Confirming removes the file, reloads the list
    // from the store, and only then clears the pending file. Cancel or a tap outside the dialog
    // just clears the pending file and leaves the file on disk.
    deleting.value?.let { pending ->
        AlertDialog(
            onDismissRequest = { deleting.value = null },
            title = { Text("Delete this sticker?") },
            text = { Text("It stays in any conversations it was already sent to.") },
            confirmButton = {
                TextButton(onClick = {
                    StickerStore.remove(pending)
                    stickers.value = StickerStore.all(context)
                    deleting.value = null
                }) { Text("Delete", color = colors.danger) }
            },
            dismissButton = {
                TextButton(onClick = { deleting.value = null }) { Text("Cancel") }
            },
        )
    }
}
