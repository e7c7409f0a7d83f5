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
    /**
     * Items are emitted in on-screen order: header, optional removed notice, members, join notice,
     * optional identities, moderation, repair, invite, clear, leave.
     */
    override fun invoke(p1: LazyListScope) {
        val lazyColumn: LazyListScope = p1

        lazyColumn.item {
            HeaderItem(room, canEditPhoto, c, spaceId, pickRoomPhoto, refusal)
        }
        // The removed notice appears only for REMOVED standing, directly under the header.
        if (standing == RoomStanding.REMOVED) {
            lazyColumn.item {
                RemovedNotice(standing)
            }
        }
        lazyColumn.item {
            MemberListHeader(members)
        }
        // One row per member by index. An empty list emits no rows, but the list header above
        // still shows.
        lazyColumn.items(members.size) { i ->
            MemberRow(members[i], profiles, blocked, iAmAdmin, spaceId, refusal, editingMe)
        }
        lazyColumn.item {
            JoinNotice(standing, iAmAdmin, refusal)
        }
        // The header, rows and footer are skipped together, so no empty identities section is
        // drawn.
        if (!identities.isEmpty()) {
            lazyColumn.item { IdentitiesHeader() }
            lazyColumn.items(identities.size) { i ->
                IdentityRow(identities[i])
            }
            lazyColumn.item {
                IdentitiesFooter()
            }
        }
        lazyColumn.item {
            ModerationRow(queueCount, myRole, showModeration)
        }
        lazyColumn.item {
            RepairRow(showRepair)
        }
        lazyColumn.item {
            SectionHeader("Invite")
            // Without a room the invite code row still shows, with empty text.
            val inviteCode = room?.inviteCode ?: ""
            LabelledRow("Invite code", inviteCode, true)
            // remember keeps one ShowQrAction across recompositions. ShareInviteLinkAction is
            // rebuilt on each one.
            val showQrAction = remember { ShowQrAction(showQr) }
            ActionRow("Show room QR", null, false, showQrAction)
            ActionRow("Share invite link", null, false, ShareInviteLinkAction(room, ctx))
            SectionFooter("The room QR carries this invite code — share it like a house key. Your own code, on the My code screen, is a different thing and is safe to show anyone.")
        }
        lazyColumn.item {
            ClearRow(confirmClear)
        }
        lazyColumn.item {
            LeaveRow(c, confirmLeave)
        }
    }
}
