/*
 * Shows a bottom sheet where the user creates a room or joins one by invite code, plus two private
 * helpers. The form's state lives in remembered variables, and the main button calls
 * TernStore.joinRoom or TernStore.createRoom directly from its click handler. A successful join
 * goes straight to onOpenRoom with the returned id. A successful create stores the space id and
 * invite code in shareCode, which swaps the form for a share view. Failures land in error, shown
 * under the fields; friendly maps join failures to user text, and Field gives each input the same
 * styling.
 */
package com.prinoza.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString

import com.prinoza.TernStore
import com.prinoza.ui.theme.TernRadius
import com.prinoza.ui.theme.TernSpace
import com.prinoza.ui.theme.TernTheme

/**
 * Create a room, or join one by its invite code. After a room is created the sheet stays open and
 * shows the invite code, so the user can copy and share it before opening the room.
 *
 * [initialCode] pre-fills the invite code and opens the join path.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NewRoomSheet(
    onDismiss: () -> Unit,
    onOpenRoom: (String) -> Unit,
    initialCode: String? = null,
) {
    val c = TernTheme.colors
    val sheetState = rememberModalBottomSheetState()
    // Starts in join mode only when an initialCode was supplied, so an invite link lands on the
    // join form; remember has no key, so a later change to initialCode does not reset it.
    var joining by remember { mutableStateOf(initialCode != null) }
    var name by remember { mutableStateOf("") }
    // orEmpty turns a null initialCode into "", so the field always holds a non-null string.
    var code by remember { mutableStateOf(initialCode.orEmpty()) }
    var error by remember { mutableStateOf<String?>(null) }
    // Holds (spaceId, inviteCode) once a room is created. While it is non-null only the share view
    // is shown, and nothing here sets it back to null.
    var shareCode by remember { mutableStateOf<Pair<String, String>?>(null) }

    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = sheetState, containerColor = c.surface) {
        Column(
            modifier = Modifier
                .padding(horizontal = TernSpace.gutter)
                .padding(bottom = TernSpace.s5)
                .navigationBarsPadding()
                .imePadding(),
            verticalArrangement = Arrangement.spacedBy(TernSpace.s4),
        ) {
            // Copying the delegated state into a local val lets Kotlin smart-cast it to non-null
            // for the branch below.
            val created = shareCode
            if (created != null) {
                Text("Room created", color = c.text, style = TernTheme.type.titleLarge)
                Text(
                    "Share this code with the people you want in the room. Anyone with the code can read it — it is the key.",
                    color = c.textMuted, style = TernTheme.type.bodyMedium,
                )
                // second is the invite code; first, the space id, is what Open room passes to
                // onOpenRoom.
                Text(created.second, color = c.accent, style = TernTheme.type.titleLarge)
                // Read during composition because a composition local cannot be read inside the
                // onClick lambda.
                val clipboard = LocalClipboardManager.current
                Row(
                    horizontalArrangement = Arrangement.spacedBy(TernSpace.s3),
                ) {
                    Button(
                        onClick = { clipboard.setText(AnnotatedString(created.second)) },
                        modifier = Modifier.heightIn(min = TernSpace.touch),
                        shape = RoundedCornerShape(TernRadius.md),
                        colors = ButtonDefaults.buttonColors(containerColor = c.accent, contentColor = c.onAccent),
                    ) { Text("Copy code", style = TernTheme.type.titleMedium) }
                    TextButton(
                        onClick = { onOpenRoom(created.first) },
                        modifier = Modifier.heightIn(min = TernSpace.touch),
                    ) { Text("Open room", color = c.accent, style = TernTheme.type.titleMedium) }
                }
            } else {
                Text(if (joining) "Join a room" else "Create a room", color = c.text, style = TernTheme.type.titleLarge)
                // Keyed on initialCode rather than joining, so this hint stays visible even after
                // the user switches to create mode.
                if (initialCode != null) {
                    // Opened from an invite link: the code is already filled in, only the room name is needed.
                    Text(
                        "You opened an invite link. Name the room as you'd like to see it, then join — the room's creator lets you in.",
                        color = c.textMuted, style = TernTheme.type.bodyMedium,
                    )
                }

                Field(name, { name = it }, "Room name")
                // In create mode the code field is hidden but its text is kept, so switching back
                // restores it.
                if (joining) Field(code, { code = it }, "Invite code")

                error?.let { Text(it, color = c.danger, style = TernTheme.type.labelSmall) }

                // Example: name " Lab " with code "abc12345" (8 characters after trim) enables
                // Join, while "abc1234" (7) keeps it disabled. In create mode only a non-blank
                // name is required.
                val enabled = name.trim().isNotEmpty() && (!joining || code.trim().length >= 8)
                Button(
                    onClick = {
                        error = null
                        val roomName = name.trim().ifEmpty { "Room" }
                        if (joining) {
                            // On success the returned value is handed to onOpenRoom; on failure
                            // friendly() turns the exception into the text shown under the fields.
                            TernStore.joinRoom(roomName, code.trim())
                                .onSuccess { onOpenRoom(it) }
                                .onFailure { e -> error = friendly(e) }
                        } else {
                            val room = TernStore.createRoom(roomName)
                            // A null result counts as failure. On success the sheet stays open in
                            // the share view instead of opening the room, so the code can be
                            // copied first.
                            if (room == null) error = "Could not create that room."
                            else shareCode = room.spaceId to room.inviteCode
                        }
                    },
                    enabled = enabled,
                    modifier = Modifier.fillMaxWidth().heightIn(min = TernSpace.touch),
                    shape = RoundedCornerShape(TernRadius.md),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = c.accent, contentColor = c.onAccent,
                        disabledContainerColor = c.surfaceAccent, disabledContentColor = c.textMuted,
                    ),
                ) { Text(if (joining) "Join" else "Create", style = TernTheme.type.titleMedium) }

                // Clears any error when switching, so a message from one path does not carry over
                // to the other.
                TextButton(
                    onClick = { joining = !joining; error = null },
                    modifier = Modifier.heightIn(min = TernSpace.touch),
                ) { Text(if (joining) "Create a new room instead" else "I have an invite code", color = c.accent, style = TernTheme.type.bodyMedium) }
            }
        }
    }
}

/**
 * Matches substrings of the exception message, ignoring case (the true argument). A null message
 * fails both checks and gets the generic text. Order matters: a message containing both phrases is
 * reported as already joined.
 */
private fun friendly(e: Throwable): String = when {
    e.message?.contains("already joined", true) == true -> "You're already in that room."
    e.message?.contains("invite code", true) == true -> "That code looks too short — check it and try again."
    else -> "Could not join with that code."
}

/**
 * A single-line, full-width outlined input in theme colours. The caller owns the value and updates
 * it through onChange, so each keystroke round-trips through the caller's state.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun Field(value: String, onChange: (String) -> Unit, label: String) {
    val c = TernTheme.colors
    OutlinedTextField(
        value = value, onValueChange = onChange, label = { Text(label, style = TernTheme.type.bodyMedium) },
        singleLine = true, modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(TernRadius.md),
        colors = TextFieldDefaults.colors(
            focusedTextColor = c.text, unfocusedTextColor = c.text,
            focusedContainerColor = c.surface, unfocusedContainerColor = c.surface,
            cursorColor = c.accent, focusedIndicatorColor = c.accent, unfocusedIndicatorColor = c.border,
            focusedLabelColor = c.textMuted, unfocusedLabelColor = c.textMuted,
        ),
    )
}
