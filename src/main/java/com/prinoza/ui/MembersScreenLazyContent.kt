/*
 * Builds the rows of the members screen's list in a fixed order: room picture, an optional removal
 * banner, the member header and rows, a refusal footer, the identities section, moderation, keys,
 * invite, then clear and leave. The class is invoked as a function of LazyListScope and works only
 * from the screen state handed to its constructor. Its buttons change nothing directly. They flip
 * MutableState flags such as showQr, confirmClear and confirmLeave, or launch the photo picker,
 * and the code that reads those flags shows the dialogs.
 */
package com.prinoza.ui

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.prinoza.ui.theme.TernColors
import uniffi.tern_mobile.MemberRole
import uniffi.tern_mobile.MemberView
import uniffi.tern_mobile.RoomIdentity
import uniffi.tern_mobile.RoomStanding
import uniffi.tern_mobile.SpaceProfile
import uniffi.tern_mobile.SpaceView

/** Content of the members screen's LazyColumn. */
internal class MembersScreenLazyContent(
    private val standing: RoomStanding,
    private val members: List<MemberView>,
    private val identities: List<RoomIdentity>,
    private val room: SpaceView?,
    private val canEditPhoto: Boolean,
    private val c: TernColors,
    private val spaceId: String,
    private val pickRoomPhoto: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
    private val refusal: MutableState<String?>,
    private val profiles: Map<String, SpaceProfile>,
    private val blocked: List<String>,
    private val iAmAdmin: Boolean,
    private val editingMe: MutableState<Boolean>,
    private val queueCount: Int,
    private val myRole: MemberRole,
    private val showModeration: MutableState<Boolean>,
    private val showRepair: MutableState<Boolean>,
    private val showQr: MutableState<Boolean>,
    private val ctx: Context,
    private val confirmClear: MutableState<Boolean>,
    private val confirmLeave: MutableState<Boolean>,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {

        // The room picture and the way to set one.
        lazyColumn.item {
            // A null room or a missing photo reference skips the preview.
            room?.photoRef?.let { PhotoPreview(it, "Room", PhotoShape.ROOM) }
            if (canEditPhoto) {
                // The picker launcher and the refusal state go to PickImageAction, so a rejected
                // pick can be reported through refusal.
                MenuRowButton(glyph = "🖼️", title = "Set a picture…", onClick = PickImageAction(pickRoomPhoto, refusal))
            }
        }
        // Only the REMOVED standing gets a banner here; every other standing shows none.
        if (standing == RoomStanding.REMOVED) {
            lazyColumn.item {
                StandingBanner(standing)
            }
        }
        // The header builder is created inside the item lambda and called at once with that item's
        // scope.
        lazyColumn.item(content = { MembersHeaderItem(members)(this) })
        // There is one row per member, and the index picks the member inside MemberItem. For three
        // members, indices 0, 1 and 2 each build a MemberItem over the same shared lists.
        lazyColumn.items(members.size, itemContent = { MemberItem(members, profiles, blocked, iAmAdmin, spaceId, refusal, editingMe)(this, it) })
        lazyColumn.item(content = { RefusalFooterItem(standing, iAmAdmin, refusal)(this) })
        // An empty identities list drops the header, the rows and the footer together.
        if (!identities.isEmpty()) {
            lazyColumn.item { SectionHeader("This room's people, as you see them") }
            lazyColumn.items(identities.size, itemContent = { RoomIdentityItem(identities)(this, it) })
            lazyColumn.item {
                SectionFooter("Trust is yours alone. It never travels in room traffic, and it survives a member's key change — verifying a name is not the same as trusting a key.")
            }
        }
        lazyColumn.item(content = { ModerationItem(queueCount, myRole, showModeration)(this) })
        lazyColumn.item(content = { KeysItem(showRepair)(this) })
        lazyColumn.item {
            SectionHeader("Invite")
            // With no room, the row still shows, with an empty code.
            val inviteCode = room?.inviteCode ?: ""
            LabelledRow("Invite code", inviteCode, true)
            // remember keeps one ShowQrLambda across recompositions. InviteLambda is rebuilt on
            // each one.
            val showQrAction = remember { ShowQrLambda(showQr) }
            ActionRow("Show room QR", null, false, showQrAction)
            ActionRow("Share invite link", null, false, InviteLambda(room, ctx))
            SectionFooter("The room QR carries this invite code — share it like a house key. Your own code, on the My code screen, is a different thing and is safe to show anyone.")
        }
        lazyColumn.item {
            // This only raises the flag; the confirmation and the clearing happen where
            // confirmClear is read.
            MenuRowDestructive(glyph = "🧹", title = "Clear chat…", onClick = { confirmClear.value = true })
        }
        lazyColumn.item {
            // This only raises the flag; ConfirmLeaveDismiss and LeaveRoomAction each set
            // confirmLeave back to false.
            MenuRowDestructive(glyph = "❌", title = "Leave room", onClick = { confirmLeave.value = true })
        }
    }
}
