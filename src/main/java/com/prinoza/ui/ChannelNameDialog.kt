package com.prinoza.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.prinoza.RoomStore

/**
 * Asks for a name (a new voice room, a channel). The trimmed name goes to [onConfirm]; a success
 * closes the dialog, a refusal stays on it with its reason.
 */
@Composable
fun ChannelNameDialog(
    title: String,
    initial: String,
    confirmLabel: String,
    onConfirm: (String) -> Result<Unit>,
    onDismiss: () -> Unit,
) {
    var name by remember { mutableStateOf(initial) }
    var refusal by remember { mutableStateOf<String?>(null) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = {
            Column {
                SheetField(name, { name = it; refusal = null }, "Name")
                RefusalText(refusal)
            }
        },
        confirmButton = {
            TextButton(
                enabled = name.isNotBlank(),
                onClick = {
                    onConfirm(name.trim())
                        .onSuccess { onDismiss() }
                        .onFailure { refusal = RoomStore.reason(it) }
                },
            ) { Text(confirmLabel) }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } },
    )
}
