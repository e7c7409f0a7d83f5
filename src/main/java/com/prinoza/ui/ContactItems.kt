/*
 * Draws one row of a lazy contact list for the contact at the given index: its petname, its
 * fingerprint in monospace, and the name from its card when that differs, then Rename and Forget
 * buttons. Rename only puts the contact into the shared renaming state, so whatever reads that
 * state opens the rename flow; Forget calls RoomStore directly with the fingerprint.
 */
package com.prinoza.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import com.prinoza.RoomStore
import com.prinoza.ui.theme.TernColors
import com.prinoza.ui.theme.TernSpace
import com.prinoza.ui.theme.TernTheme
import uniffi.tern_mobile.ContactView

@Composable
internal fun LazyItemScope.ContactItems(
    contacts: List<ContactView>,
    c: TernColors,
    renaming: MutableState<ContactView?>,
    index: Int,
) {
    // Indexing throws if index is outside contacts, so the caller must pass an index the list
    // holds.
    val contact = contacts[index]
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = TernSpace.touch)
            .padding(
                horizontal = TernSpace.gutter,
                vertical = TernSpace.s2,
            ),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight 1 gives the text column all leftover width, so both buttons keep their natural
        // size.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                contact.petname,
                color = c.text,
                style = TernTheme.type.bodyLarge,
            )
            Text(
                contact.fingerprint,
                color = c.textMuted,
                style = TernTheme.type.labelSmall,
                fontFamily = FontFamily.Monospace,
            )
            // What they call themselves, when it differs from the
            // name here.
            if (contact.claimedName.isNotEmpty() &&
                contact.claimedName != contact.petname
            ) {
                Text(
                    "Their card said “${contact.claimedName}”",
                    color = c.textMuted,
                    style = TernTheme.type.labelSmall,
                )
            }
        }
        TextButton(onClick = { renaming.value = contact }) {
            Text("Rename")
        }
        // Forget takes effect at once from this click, keyed by fingerprint, with no confirmation
        // step here.
        TextButton(
            onClick = { RoomStore.forgetContact(contact.fingerprint) },
        ) {
            Text("Forget", color = c.danger)
        }
    }
}
