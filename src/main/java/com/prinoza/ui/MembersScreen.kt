/*
 * Builds the members-and-security sheet for one room and the small pieces it is made of: member
 * rows, per-key trust rows, a standing banner, footer text and role labels. MembersScreen reads
 * snapshots from RoomStore and TernStore, re-reading them each time TernStore.revision changes.
 * Row and menu actions call the stores directly. A failed Result is turned into text by
 * RoomStore.reason and kept in local state, which shows it as a footer near the top. Local boolean
 * flags open each dialog, and each dialog's close callback clears its own flag.
 */
package com.prinoza.ui

import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontFamily
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.prinoza.RoomStore
import com.prinoza.TernStore
import com.prinoza.ui.theme.Glyph
import com.prinoza.ui.theme.TernRadius
import com.prinoza.ui.theme.TernSpace
import com.prinoza.ui.theme.TernTheme
import uniffi.tern_mobile.ContactTrust
import uniffi.tern_mobile.MemberRole
import uniffi.tern_mobile.MemberView
import uniffi.tern_mobile.RoomIdentity
import uniffi.tern_mobile.RoomStanding
import uniffi.tern_mobile.SpaceProfile

/**
 * Members and security sheet for one room: the roster with roles, each key's trust,
 * and the room's own actions.
 */
@Composable
fun MembersScreen(spaceId: String, onClose: () -> Unit) {
    val c = TernTheme.colors
    val context = LocalContext.current
    // Every remember below is keyed on this value, so a new revision re-reads all the room data.
    // Without the key, the lists would stay stale after a role change, removal or block until the
    // screen left composition.
    val revision by TernStore.revision.collectAsStateWithLifecycle()

    // Everything below is re-read whenever the store's revision changes.
    val room = roomOrVaulted(TernStore.rooms.collectAsStateWithLifecycle().value, revision, spaceId)
    // Each store read runs once per revision rather than on every recomposition, so repeated
    // redraws of the sheet do not query the stores again.
    val members = remember(revision) { RoomStore.memberList(spaceId) }
    val profiles = remember(revision) { TernStore.spaceProfiles(spaceId) }
    val blocked = remember(revision) { TernStore.blocked(spaceId) }
    val identities = remember(revision) { RoomStore.roomIdentities(spaceId) }
    val role = remember(revision) { RoomStore.myRole(spaceId) }
    val standing = remember(revision) { RoomStore.roomStanding(spaceId) }
    // A plain member never reads the moderation queue and gets 0. The review row further down
    // therefore never appears for that role.
    val queueCount = remember(revision) {
        if (role == MemberRole.MEMBER) 0 else RoomStore.moderationQueue(spaceId).size
    }
    // Only ADMIN counts here, so moderators can set the room picture but get no role or remove
    // items in member menus.
    val amAdmin = role == MemberRole.ADMIN

    // Holds the last refusal text, or null when there is nothing to show. It is remembered without
    // a key, so it survives revision changes until the next action overwrites it.
    var refusal by remember { mutableStateOf<String?>(null) }
    var editingProfile by remember { mutableStateOf(false) }
    var showModeration by remember { mutableStateOf(false) }
    var showRepair by remember { mutableStateOf(false) }
    var showQr by remember { mutableStateOf(false) }
    var confirmLeave by remember { mutableStateOf(false) }
    var confirmClear by remember { mutableStateOf(false) }
    // True for ADMIN and MODERATOR, the two non-MEMBER roles.
    val canEditPhoto = role != MemberRole.MEMBER

    // Picks a picture, squares it, and stores it as the room photo.
    val roomPhoto = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) {
            // A picker cancel delivers a null uri and leaves refusal untouched. A picture that
            // squareJpegFrom cannot read produces the fixed message.
            val bytes = squareJpegFrom(context, uri)
            refusal = if (bytes == null) {
                "That picture could not be read."
            } else {
                // On success, exceptionOrNull is null, so refusal becomes null and any earlier
                // error disappears along with the completed upload.
                TernStore.setRoomPhoto(spaceId, bytes).exceptionOrNull()?.let { RoomStore.reason(it) }
            }
        }
    }

    /** Records a refusal instead of dropping it. */
    fun apply(result: Result<*>) {
        // Same rule for every member action: a failure stores the store's reason, and a success
        // clears the message left by an earlier action.
        refusal = result.exceptionOrNull()?.let { RoomStore.reason(it) }
    }

    // The title falls back to "Room" while roomOrVaulted yields no room, and the leave and clear
    // dialogs use similar fallbacks.
    FullSheet(
        title = room?.name ?: "Room",
        subtitle = "Members and security · Encrypted",
        onClose = onClose,
    ) {
        LazyColumn(modifier = Modifier.fillMaxSize()) {
            // Always added as an item, though StandingBanner draws nothing for standings that do
            // not limit reading.
            item { StandingBanner(standing) }

            // The refusal sits right under the banner, so it is visible without scrolling to the
            // row that caused it.
            refusal?.let { reason ->
                item { SectionFooter(reason) }
            }

            // The preview appears only when the room has a photo reference. Users who cannot set a
            // photo still see it.
            room?.photoRef?.let { photo ->
                item {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = TernSpace.s3),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        PhotoPreview(photo, "Room", PhotoShape.ROOM)
                    }
                }
            }

            // Singular only for exactly one: 1 gives "1 member", while 0 and 3 give "0 members"
            // and "3 members".
            item { SectionHeader(if (members.size == 1) "1 member" else "${members.size} members") }
            // Member names serve as item keys, and Compose requires keys in one lazy list to be
            // unique.
            items(members, key = { it.name }) { m ->
                MemberRowView(
                    view = m,
                    profile = profiles[m.name],
                    isBlocked = m.name in blocked,
                    canManage = amAdmin && !m.isMe,
                    onRole = { next ->
                        apply(RoomStore.setMemberRole(spaceId, m.name, next))
                    },
                    onRemove = {
                        apply(RoomStore.removeMember(spaceId, m.name))
                    },
                    onBlock = BlockMemberLambda(spaceId, m),
                    onEditMe = if (m.isMe) {
                        { editingProfile = true }
                    } else {
                        // A null onEditMe hides the Edit button, so it appears only on this
                        // device's own row.
                        null
                    },
                )
            }
            // The footer wording depends on the standing and on whether this user is an admin. See
            // standingFooter.
            item { SectionFooter(standingFooter(standing, amAdmin)) }

            item { SectionHeader("This room's people, as you see them") }
            // Keyed by device, so one person with several devices shows one row per key.
            items(identities, key = { it.deviceId }) { identity ->
                RoomIdentityRow(identity)
            }
            item {
                SectionFooter("Trust is yours alone. It never travels in room traffic, and it survives a member's key change — verifying a name is not the same as trusting a key.")
            }

            // Shown only while requests are pending. It opens ModerationScreen through the
            // showModeration flag.
            if (role != MemberRole.MEMBER && queueCount > 0) {
                item {
                    MenuRowButton(
                        glyph = "🛡️",
                        title = "Review channel requests ($queueCount)",
                        onClick = { showModeration = true },
                    )
                }
            }
            item { SectionHeader("Room") }
            // The photo picker is offered to admins and moderators only, and the launcher asks for
            // images and no video.
            if (canEditPhoto) {
                item {
                    MenuRowButton(
                        glyph = "🖼️",
                        title = "Set a picture…",
                        onClick = {
                            roomPhoto.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
                        },
                    )
                }
            }
            item {
                MenuRowButton(
                    glyph = "▦",
                    title = "Show invite code",
                    sub = "Only people you want here should scan this.",
                    onClick = { showQr = true },
                )
            }
            item {
                MenuRowButton(
                    glyph = "🔗",
                    title = "Share invite link",
                    onClick = InviteLambda(room, context),
                )
            }
            item {
                MenuRowButton(
                    glyph = "🔑",
                    title = "Repair room keys…",
                    onClick = { showRepair = true },
                )
            }
            item {
                MenuRowDestructive(
                    glyph = "🧹",
                    title = "Clear chat…",
                    onClick = { confirmClear = true },
                )
            }
            item {
                // Someone already removed has nothing to leave, so the row is omitted while the
                // item stays in the list.
                if (standing != RoomStanding.REMOVED) {
                    MenuRowDestructive(
                        glyph = "❌",
                        title = "Leave room",
                        onClick = { confirmLeave = true },
                    )
                }
            }
        }
    }

    // The dialogs are composed after the sheet, outside its LazyColumn, so they draw over it. Each
    // is shown while its flag is true.
    if (editingProfile) {
        SpaceProfileEditor(spaceId) { editingProfile = false }
    }
    if (showModeration) {
        ModerationScreen(spaceId, onClose = { showModeration = false })
    }
    // The QR dialog needs the room's name and invite code, so it stays closed while no room is
    // loaded, even if the flag is set.
    if (showQr && room != null) {
        InviteQrDialog(room.name, room.inviteCode) { showQr = false }
    }
    if (showRepair) {
        // Confirm closes the dialog first, then calls resetRoomKeys and reports the result in a
        // long toast. The toast carries the store's reason on failure and the success text
        // otherwise. The confirm button is offered in every standing.
        RepairKeysDialog(
            standing,
            onConfirm = {
                showRepair = false
                val reset = RoomStore.resetRoomKeys(spaceId)
                Toast.makeText(
                    context,
                    reset.exceptionOrNull()?.let { RoomStore.reason(it) }
                        ?: "Room keys repaired. Your next message uses the new key.",
                    Toast.LENGTH_LONG,
                ).show()
            },
            onDismiss = { showRepair = false },
        )
    }
    if (confirmClear) {
        ClearChatDialog(spaceId, room?.name ?: "this chat") { confirmClear = false }
    }
    // Confirming clears the flag, calls leaveRoom and then closes the whole sheet, since it
    // describes a room this device has just left.
    if (confirmLeave) {
        AlertDialog(
            onDismissRequest = { confirmLeave = false },
            title = { Text("Leave ${room?.name ?: "this room"}?") },
            text = { Text("You will stop receiving this room's messages on this phone.") },
            dismissButton = { TextButton(onClick = { confirmLeave = false }) { Text("Cancel") } },
            confirmButton = {
                TextButton(onClick = {
                    confirmLeave = false
                    TernStore.leaveRoom(spaceId)
                    onClose()
                }) {
                    Text("Leave", color = c.danger)
                }
            },
        )
    }
}

/** Asks before hiding every message of one chat on this device. */
@Composable
fun ClearChatDialog(spaceId: String, roomName: String, onDismiss: () -> Unit) {
    val c = TernTheme.colors
    val context = LocalContext.current
    // Confirm calls clearForMe, closes through onDismiss exactly as Cancel does, and then shows a
    // short toast.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Clear $roomName on this phone?") },
        text = {
            Text(
                "Every message in this chat is hidden on this phone only. Other members " +
                    "keep their copies. This can't be undone.",
                color = c.text,
                style = TernTheme.type.bodyMedium,
            )
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } },
        confirmButton = {
            TextButton(onClick = {
                TernStore.clearForMe(spaceId)
                onDismiss()
                Toast.makeText(
                    context,
                    "Chat cleared on this phone.",
                    Toast.LENGTH_SHORT,
                ).show()
            }) {
                Text("Clear", color = c.danger)
            }
        },
    )
}

/**
 * Explains what a key repair does and does not do, and adds a warning line when this device's
 * standing leaves no per-device key to repair. The caller's onConfirm performs the repair; this
 * dialog only asks.
 */
@Composable
fun RepairKeysDialog(standing: RoomStanding, onConfirm: () -> Unit, onDismiss: () -> Unit) {
    val c = TernTheme.colors
    // Only an admitted member holds a per-device key that can be rotated.
    val applicable = standing == RoomStanding.MEMBER
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Repair room keys?") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(TernSpace.s2)) {
                Text(
                    "This rotates this device's own key in the room and restarts its sending counter from " +
                        "zero. Use it when the room has gone quiet in one direction — others no longer see " +
                        "what you send, though you still see them.",
                    color = c.text,
                    style = TernTheme.type.bodyMedium,
                )
                Text(
                    "It does NOT add or remove anyone, does not touch anyone else's keys, and does not " +
                        "delete or resend any message. Any member may do it for their own device; it is " +
                        "not an admin action.",
                    color = c.textMuted,
                    style = TernTheme.type.labelSmall,
                )
                // Because applicable excludes MEMBER, the else branch below is reached only by
                // AWAITING_ADMISSION, the one remaining standing in the exhaustive when of
                // standingFooter.
                if (!applicable) {
                    Text(
                        when (standing) {
                            RoomStanding.SHARED_CODE_ROOM ->
                                "This is an older room sealed with its invite code, so there is no per-device key to repair."
                            RoomStanding.REMOVED ->
                                "You were removed from this room; there is no key of yours left to repair."
                            else ->
                                "This device has not been admitted to the room's group yet, so there is nothing to repair."
                        },
                        color = c.warn,
                        style = TernTheme.type.labelSmall,
                    )
                }
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } },
        confirmButton = {
            TextButton(onClick = onConfirm) {
                Text("Repair", color = c.accent)
            }
        },
    )
}

/**
 * Draws one roster entry with a nickname-aware title, a role line and an optional status note.
 * Actions come from the callbacks: Edit when onEditMe is given, and a menu for other members with
 * role items only when canManage is set.
 */
@Composable
internal fun MemberRowView(
    view: MemberView,
    profile: SpaceProfile?,
    isBlocked: Boolean,
    canManage: Boolean,
    onRole: (MemberRole) -> Unit,
    onRemove: () -> Unit,
    onBlock: (Boolean) -> Unit,
    onEditMe: (() -> Unit)?,
) {
    val c = TernTheme.colors
    var menuOpen by remember { mutableStateOf(false) }
    // A null or empty nickname falls back to the roster name. Example: nickname "Sam" on name "a1"
    // shows "Sam", while no nickname shows "a1".
    val nickname = profile?.nickname?.takeIf { it.isNotEmpty() } ?: view.name
    val shown = if (view.isMe) "$nickname (you)" else nickname
    val secondary = buildString {
        // The roster name is repeated only when a nickname hides it. Example: "a1 · Member" with a
        // nickname, and just "Member" without one.
        if (!profile?.nickname.isNullOrEmpty()) append("${view.name} · ")
        append(roleLabel(view.role))
        // A blocked moderator with no nickname reads "Moderator — can add channels · blocked",
        // which is why the line allows two lines.
        if (isBlocked) append(" · blocked")
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = TernSpace.touch)
            .padding(horizontal = TernSpace.gutter, vertical = TernSpace.s2),
        horizontalArrangement = Arrangement.spacedBy(TernSpace.s3),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The avatar is keyed on the roster name, not the nickname, so it stays the same when
        // someone renames themselves.
        Avatar(name = view.name, avatarRef = profile?.avatarRef, size = 40)
        Column(modifier = Modifier.weight(1f)) {
            Text(
                shown,
                color = c.text,
                style = TernTheme.type.bodyLarge,
                maxLines = 1,
            )
            Text(
                secondary,
                color = c.textMuted,
                style = TernTheme.type.labelSmall,
                maxLines = 2,
            )
            val note = profile?.statusNote
            if (!note.isNullOrEmpty()) {
                Text(
                    note,
                    color = c.textMuted,
                    style = TernTheme.type.labelSmall,
                    maxLines = 1,
                )
            }
        }
        // Only the caller decides this, and it passes a lambda only for the row where isMe is
        // true.
        if (onEditMe != null) {
            TextButton(
                onClick = onEditMe,
                modifier = Modifier.semantics { contentDescription = "Edit your profile in this room" },
            ) { Text("Edit", color = c.accent) }
        }
        // No menu on one's own row, so a user cannot block themselves. Block is offered to
        // everyone; role and remove items need canManage.
        if (!view.isMe) {
            Box {
                // Named for what it manages, not the glyph we draw.
                IconButton(
                    onClick = { menuOpen = true },
                    modifier = Modifier.semantics { contentDescription = "Manage ${view.name}" },
                ) {
                    Glyph("⋯", color = c.accent)
                }
                // Every item closes the menu before invoking its callback, so the menu is already
                // gone when the store call triggers a revision change.
                DropdownMenu(expanded = menuOpen, onDismissRequest = { menuOpen = false }) {
                    if (canManage) {
                        DropdownMenuItem(
                            text = { Text("Make admin", color = c.text) },
                            onClick = { menuOpen = false; onRole(MemberRole.ADMIN) },
                        )
                        DropdownMenuItem(
                            text = { Text("Make moderator", color = c.text) },
                            onClick = { menuOpen = false; onRole(MemberRole.MODERATOR) },
                        )
                        DropdownMenuItem(
                            text = { Text("Make member", color = c.text) },
                            onClick = { menuOpen = false; onRole(MemberRole.MEMBER) },
                        )
                        DropdownMenuItem(
                            text = { Text("Remove from room", color = c.danger) },
                            onClick = { menuOpen = false; onRemove() },
                        )
                    }
                    // onBlock receives the wanted new state. A blocked member's item reads
                    // "Unblock" and passes false.
                    DropdownMenuItem(
                        text = { Text(if (isBlocked) "Unblock" else "Block", color = c.text) },
                        onClick = { menuOpen = false; onBlock(!isBlocked) },
                    )
                }
            }
        }
    }
}

/**
 * One row per key in this room: a trust glyph, the claimed name, the fingerprint,
 * and what the trust state means. Assistants are judged by their certificate.
 */
@Composable
fun RoomIdentityRow(identity: RoomIdentity) {
    val c = TernTheme.colors
    // Order matters: an assistant is judged by agentVerified before its trust value is looked at.
    // An agent with VERIFIED trust but an unverified certificate still shows 🤖 in the warn tone.
    val (glyph, tone) = when {
        identity.isAgent -> "🤖" to (if (identity.agentVerified) c.accent else c.warn)
        identity.trust == ContactTrust.ME -> "📱" to c.accent
        identity.trust == ContactTrust.VERIFIED -> "✅" to c.trust
        identity.trust == ContactTrust.KEY_CHANGED -> "⚠️" to c.warn
        else -> "❔" to c.textMuted
    }
    // Same order as the glyph choice, so glyph and text always describe the same case. Unknown and
    // other trust values fall to the last branch.
    val note = when {
        identity.isAgent && identity.agentVerified ->
            "An assistant, delegated by the key ${identity.agentOwnerCode}. Its certificate verifies and covers this room."
        identity.isAgent ->
            "Claims to be an assistant, but its certificate does not verify here. Treat it as unknown."
        identity.trust == ContactTrust.ME ->
            "This device."
        identity.trust == ContactTrust.VERIFIED ->
            "You checked this key in person — it's ${identity.contactName}."
        identity.trust == ContactTrust.KEY_CHANGED ->
            "Security code changed. This can mean ${identity.contactName} reinstalled Tern or got a " +
                "new phone. It can also mean someone else. Check another way before you trust it."
        else ->
            "You haven't checked this key. That's normal — scan their code when you next see them."
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = TernSpace.touch)
            .padding(horizontal = TernSpace.gutter, vertical = TernSpace.s2),
        horizontalArrangement = Arrangement.spacedBy(TernSpace.s3),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Glyph(glyph, color = tone)
        Column(modifier = Modifier.weight(1f)) {
            // Assistants get an " · AI" suffix so they are distinguishable by text as well as by
            // glyph.
            Text(
                if (identity.isAgent) "${identity.claimedName} · AI" else identity.claimedName,
                color = c.text,
                style = TernTheme.type.bodyLarge,
            )
            // The fingerprint is set monospace so codes compared by eye line up character for
            // character.
            Text(
                identity.fingerprint,
                color = c.textMuted,
                fontFamily = FontFamily.Monospace,
                style = TernTheme.type.labelSmall,
            )
            Text(
                note,
                color = if (identity.trust == ContactTrust.KEY_CHANGED) c.warn else c.textMuted,
                style = TernTheme.type.labelSmall,
            )
        }
    }
}

/**
 * Banner for standings that limit what this device can read; draws nothing for
 * the others.
 */
@Composable
fun StandingBanner(standing: RoomStanding) {
    val c = TernTheme.colors
    // Any other standing returns before anything is emitted, leaving the list item empty.
    val text = when (standing) {
        RoomStanding.REMOVED ->
            "You were removed from this room. Nothing sent after that can be read here; " +
                "an admin would have to invite you again."
        // Awaiting admission gets muted text, and REMOVED uses the danger colour below.
        RoomStanding.AWAITING_ADMISSION ->
            "Waiting for the room's creator to let you in."
        else -> return
    }
    // Modifier order matters: the first padding is a margin outside the rounded surface, while
    // clip, background and the final padding make an inset card around the text.
    Text(
        text,
        color = if (standing == RoomStanding.REMOVED) c.danger else c.textMuted,
        style = TernTheme.type.bodyMedium,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = TernSpace.gutter, vertical = TernSpace.s2)
            .clip(RoundedCornerShape(TernRadius.md))
            .background(c.surface)
            .padding(TernSpace.s3),
    )
}

/**
 * Footer text for every standing; admins are also told what removing a member does.
 */
fun standingFooter(standing: RoomStanding, iAmAdmin: Boolean): String =
    when (standing) {
        // The when has no else, so it must cover every standing. A removed user sees the same text
        // whether or not the admin flag is set.
        RoomStanding.REMOVED ->
            "You were removed from this room, so you can no longer read new messages in it. " +
                "An admin would have to invite you again."
        // In these rooms removal does not cut access, so admins are pointed to rotating the invite
        // code.
        RoomStanding.SHARED_CODE_ROOM ->
            if (iAmAdmin) {
                "You're an admin: you can promote, demote, or remove members. This is one of the " +
                    "older rooms, so removing someone only takes them off this list — rotate the " +
                    "invite code to cut off their access to new messages."
            } else {
                "Everyone who has joined with this room's invite code. Admins manage roles."
            }
        // Members and devices still awaiting admission share wording. For admins it says removal
        // re-keys the room without the removed member.
        RoomStanding.MEMBER, RoomStanding.AWAITING_ADMISSION ->
            if (iAmAdmin) {
                "You're an admin: you can promote, demote, or remove members. Removing someone " +
                    "also removes their key: this room re-keys without them, and nothing sent " +
                    "afterwards can be read on their device. It does not delete what they already received."
            } else {
                "Everyone who has joined with this room's invite code. Admins manage roles."
            }
    }

/**
 * Exhaustive over the three roles. MemberRowView puts the result on each row's secondary line.
 */
fun roleLabel(role: MemberRole): String = when (role) {
    MemberRole.ADMIN -> "Admin — manages roles, members, and channels"
    MemberRole.MODERATOR -> "Moderator — can add channels"
    MemberRole.MEMBER -> "Member"
}
