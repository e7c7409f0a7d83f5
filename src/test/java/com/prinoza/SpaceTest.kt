package com.prinoza

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import com.prinoza.ui.PollMarker
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import uniffi.tern_mobile.AgentMode
import uniffi.tern_mobile.CallPhase
import uniffi.tern_mobile.MemberRole
import uniffi.tern_mobile.ModAppealStatus
import uniffi.tern_mobile.ModGround
import uniffi.tern_mobile.ModOutcome
import uniffi.tern_mobile.RoomStanding
import uniffi.tern_mobile.TernClient

/**
 * The space home, its voice rooms, note, media and household board, members and moderation
 * and statuses, between the app (Ada) and other clients of the relay.
 */
@RunWith(RobolectricTestRunner::class)
class SpaceTest {
    @get:Rule val app = createAndroidComposeRule<MainActivity>()

    private fun ready() = if (!TernStore.configured.value) app.signUp("Ada") else app.waitForText("Chats")

    /** A room of Ada's with Grace and Ben in it (Grace says hello), opened from the Chats tab onto its home. */
    private fun home(name: String): Triple<String, TernClient, TernClient> {
        ready()
        val room = TernStore.createRoom(name)!!
        val (grace, ben) = Tern.member("Grace") to Tern.member("Ben")
        grace.joinSpace(name, room.inviteCode)
        ben.joinSpace(name, room.inviteCode)
        grace.sendMessageIn(room.spaceId, "general", "Hello $name")
        open(name)
        return Triple(room.spaceId, grace, ben)
    }

    private fun open(name: String) {
        app.waitUntil(5_000) { TernStore.rooms.value.any { it.name == name } }
        tap(name)
        app.waitForText("people · Encrypted")
    }

    /** Scrolls the topmost list to the node showing [text] when it isn't composed yet. */
    private fun scrollTo(text: String) {
        if (app.onAllNodes(hasText(text)).fetchSemanticsNodes().isEmpty()) {
            app.onAllNodes(hasScrollToNodeAction()).onLast().performScrollToNode(hasText(text))
        }
    }

    /** Opens [who]'s menu in the members sheet and picks [action]. */
    private fun manage(who: String, action: String) {
        app.onAllNodes(hasScrollToNodeAction()).onLast().performScrollToNode(hasContentDescription("Manage $who"))
        app.onNodeWithContentDescription("Manage $who").performClick()
        tap(action)
    }

    /** Taps the node showing [text], scrolling to it first. */
    private fun tap(text: String) {
        scrollTo(text)
        val node = app.onNode(hasText(text) and hasClickAction())
        runCatching { node.performScrollTo() }
        node.performClick()
        app.waitForIdle()
    }

    private fun field(label: String): SemanticsNodeInteraction = app.onNode(hasSetTextAction() and hasText(label))

    /** A JPEG of a few pixels in the cache dir, as a picker would hand it over. */
    private fun jpeg(): ByteArray = ByteArrayOutputStream().also {
        ImageIO.write(BufferedImage(48, 32, BufferedImage.TYPE_INT_RGB), "jpg", it)
    }.toByteArray()

    /** Answers the photo picker the app just launched with a picture. */
    private fun pick() {
        val file = File(app.activity.cacheDir, "pick-${System.nanoTime()}.jpg").apply { writeBytes(jpeg()) }
        val shadow = shadowOf(app.activity)
        val request = shadow.nextStartedActivityForResult
        shadow.receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        app.waitForIdle()
    }

    /** The text of the share sheet [action] opens (ACTION_SEND inside a chooser). */
    private fun shared(action: () -> Unit): String {
        shadowOf(app.activity).clearNextStartedActivities()
        action()
        val chooser = shadowOf(app.activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        return send.getStringExtra(Intent.EXTRA_TEXT)!!
    }

    @Test
    fun homeTilesAndAVoiceRoomCreatedJoinedAndLeft() {
        val (id, grace, ben) = home("Voice club")
        app.waitForText("3 people · Encrypted")
        for (tile in listOf("Chat", "New voice room", "Media", "Note", "Board", "Members", "Moderation")) scrollTo(tile)
        // The admin names a voice room; it shows empty.
        tap("New voice room")
        field("Name").performTextInput("Kitchen")
        tap("Create")
        app.waitForText("🎙️ Kitchen")
        app.waitForText("Empty · hop in")
        val room = grace.voiceRooms(id).single()
        // Grace goes in and Ada's tile shows her. Ada joins: Ben sees them both, and with someone else
        // there the room's audio starts. Ada leaves; Grace stays.
        grace.voiceAnnounce(id, room.id, false)
        app.waitForText("1 inside · Grace")
        tap("🎙️ Kitchen")
        app.waitForText("End-to-end encrypted call")
        assertEquals(listOf("Grace", "Ada"), ben.voiceRooms(id).single().occupants.map { it.name })
        // The call covers the tile; leaving (what the tile's second tap does) hangs the room's call up.
        app.runOnUiThread { VoiceRooms.leave() }
        app.waitUntil(5_000) { CallManager.phase == CallPhase.IDLE }
        app.waitUntil(5_000) { ben.voiceRooms(id).single().occupants.map { it.name } == listOf("Grace") }
        assertEquals(null, VoiceRooms.joinedRoomId)
    }

    @Test
    fun theNewestPollAndPlanShowAsTilesAndOpenTheChat() {
        val (id, grace, ben) = home("Poll club")
        // A poll with Ben's vote and a plan that Grace is going to, written as the chat's + menu writes them.
        grace.sendMessageIn(id, "general", PollMarker.poll("Old poll?", listOf("A", "B"))!!)
        val poll = grace.sendMessageIn(id, "general", PollMarker.poll("Movie night?", listOf("Dune", "Heat"))!!)
        ben.toggleReactionIn(id, "general", poll.id, "\uD83D\uDDF31")
        val plan = ben.sendMessageIn(id, "general", PollMarker.event("Rooftop dinner", "Fri 8 pm")!!)
        grace.toggleReactionIn(id, "general", plan.id, "\uD83D\uDE4B0")
        app.waitUntil(5_000) { TernStore.spaceHome(id)?.latestEvent?.going == 1u }
        scrollTo("Movie night?")
        val home = TernStore.spaceHome(id)!!
        assertEquals(listOf<Any>("Heat", 1u, "Fri 8 pm"), listOf(home.latestPoll!!.leader, home.latestPoll!!.totalVotes, home.latestEvent!!.whenText))
        tap("Rooftop dinner")
        app.waitForText("Going 1")
    }

    @Test
    fun theNoteIsSharedBothWaysAndTheMediaGridListsASentPhoto() {
        val (id, grace, _) = home("Note club")
        tap("Note")
        app.waitForText("Room note")
        // Typing is saved after the pause, without closing; Grace's edit comes into the open note.
        app.onNode(hasSetTextAction()).performTextInput("Wifi: tern-home")
        app.waitUntil(5_000) { grace.noteText(id) == "Wifi: tern-home" }
        Thread.sleep(1_300)
        grace.noteReplace(id, "Wifi: tern-home\nBins on Tuesday")
        app.waitForText("Bins on Tuesday")
        // Grace's edit made while Ada is typing is kept by Ada's save and shown to her.
        app.onNode(hasSetTextAction()).performTextInput("!")
        grace.noteReplace(id, "Wifi: tern-home\nBins on Tuesday\nMilk")
        app.waitUntil(5_000) { grace.noteText(id) == "Wifi: tern-home!\nBins on Tuesday\nMilk" }
        app.waitForText("Milk")
        tap("Done")
        // Grace's photo is in the media grid and opens in the viewer.
        grace.sendAttachmentIn(id, "general", "image/jpeg", jpeg(), 0L)
        tap("Media")
        app.waitUntil(5_000) { app.onAllNodes(hasContentDescription("Photo")).fetchSemanticsNodes().isNotEmpty() }
        app.onNodeWithContentDescription("Photo").performClick()
        app.waitForText("Save")
    }

    @Test
    fun theBoardAddsMarksRemovesTakesSuggestionsAndSharesAndPostsTheDigest() {
        val (id, grace, ben) = home("Board club")
        grace.sendMessageIn(id, "general", "We need oat milk.")
        tap("Board")
        app.waitForText("Household board")
        // A suggestion read from Grace's message is confirmed; the next one is dismissed.
        tap("Add")
        app.waitForText("Added “Oat milk” to shopping")
        assertTrue(ben.householdBoard(id).shopping.single().viaAgent)
        grace.sendMessageIn(id, "general", "Trip to Lisbon on Friday!")
        app.waitForText("Trip to Lisbon on Friday")
        tap("Dismiss")
        app.waitUntil(5_000) { ben.householdBoard(id).suggestions.isEmpty() }
        // A task is added, marked done and removed.
        app.onAllNodesWithText("+ Add")[0].performClick()
        field("Item").performTextInput("Fix the tap")
        tap("Add")
        app.waitForText("Fix the tap")
        assertEquals("Ada", ben.householdBoard(id).tasks.single().addedBy)
        app.onAllNodes(isToggleable())[0].performClick()
        app.waitUntil(5_000) { ben.householdBoard(id).tasks.single().doneBy == listOf("Ada") }
        app.onAllNodesWithText("Remove")[0].performClick()
        app.waitUntil(5_000) { ben.householdBoard(id).tasks.isEmpty() }
        // The digest is shared; posting is offered only once the digest may do more than suggest.
        tap("Digest")
        app.waitForText("Weekly digest")
        assertTrue(shared { tap("Share") }.startsWith("Weekly digest for Board club"))
        assertFalse(app.shows("Post to household Inbox"))
        tap("Close")
        // "Manage" opens the agents screen on this room; there the digest is set to post once confirmed.
        tap("Manage")
        app.waitForText("What my agents can do")
        app.onNode(hasText("Board club") and isSelectable()).assertIsSelected()
        app.onAllNodes(hasText("Confirm") and isSelectable())[0].performClick() // the first capability's: Weekly digest
        app.waitUntil(5_000) { TernStore.client.agentPolicy(id).capabilities.single { it.id == "household.digest" }.mode == AgentMode.CONFIRM }
        app.onAllNodes(hasContentDescription("Close")).onLast().performClick()
        tap("Digest")
        tap("Post to household Inbox")
        app.waitForText("Posted to the room, labelled as the assistant's.")
        val posted = ben.messages(id).last()
        assertEquals("Ada's assistant", posted.author)
        assertTrue(posted.body.contains("Oat milk"))
    }

    @Test
    fun anAdminManagesMembersAndTheRoomThenLeaves() {
        val (id, grace, ben) = home("Member club")
        RoomStore.addContact(grace.myIdentityCard().card, "Grace", null)
        tap("Members")
        app.waitForText("3 MEMBERS")
        app.waitForText("Ada (you)")
        scrollTo("This device.")
        scrollTo("You checked this key in person — it's Grace.")
        // Roles, blocking and removal from each member's menu.
        manage("Grace", "Make moderator")
        app.waitForText("Moderator — can add channels")
        assertEquals(MemberRole.MODERATOR, grace.myRole(id))
        manage("Ben", "Block")
        app.waitForText("Member · blocked")
        assertEquals(listOf("Ben"), TernStore.blocked(id))
        manage("Ben", "Unblock")
        app.waitUntil(5_000) { TernStore.blocked(id).isEmpty() }
        manage("Ben", "Remove from room")
        app.waitUntil(5_000) { grace.members(id) == listOf("Ada", "Grace") }
        assertEquals(RoomStanding.REMOVED, ben.roomStanding(id))
        // My profile in the room and the room's picture, as Grace sees them.
        tap("Edit")
        field("Nickname").performTextInput("Ada L")
        field("Status note").performTextInput("Back at six")
        tap("Save")
        app.waitUntil(5_000) { grace.spaceProfiles(id).single { it.member == "Ada" }.statusNote == "Back at six" }
        scrollTo("Ada L (you)")
        tap("Set a picture…")
        pick()
        app.waitUntil(5_000) { grace.spaces().single { it.id == id }.photoRef != null }
        // The invite code and link, repaired keys, the chat cleared here only, and leaving.
        val code = TernStore.rooms.value.single { it.id == id }.inviteCode
        tap("Show invite code")
        app.waitForText("Join Member club")
        assertTrue(app.shows(code))
        app.onNodeWithContentDescription("Invite code for Member club").assertExists()
        app.onAllNodes(hasText("Done") and hasClickAction()).onLast().performClick() // the dialog's, over the sheet's
        app.waitUntil(5_000) { !app.shows("Join Member club") }
        assertEquals("Join Member club on Tern: https://invite.example/join#$code", shared { tap("Share invite link") })
        tap("Repair room keys…")
        tap("Repair")
        assertEquals("Room keys repaired. Your next message uses the new key.", ShadowToast.getTextOfLatestToast())
        tap("Clear chat…")
        tap("Clear")
        assertTrue(TernStore.messages(id).none { it.body == "Hello Member club" })
        assertTrue(grace.messages(id).any { it.body == "Hello Member club" })
        tap("Leave room")
        tap("Leave")
        app.waitUntil(5_000) { TernStore.rooms.value.none { it.id == id } }
        assertEquals(listOf("Grace"), grace.members(id))
    }

    @Test // The members sheet's review row opens the queue; once the request is decided, the row goes.
    fun channelRequestsAreReviewedFromTheMembersSheet() {
        val (id, grace, ben) = home("Request club")
        val spam = grace.sendMessageIn(id, "general", "cheap spam watches")
        val case = ben.reportMessage(id, "general", spam.id, "this is spam")
        app.waitUntil(5_000) { RoomStore.moderationQueue(id).size == 1 }
        tap("Members")
        tap("Review channel requests (1)")
        tap("Queue")
        app.waitForText("Grace in general")
        // Deciding through the review's own form is aModeratorDecides…'s path; here only the row's going matters.
        RoomStore.actOnReport(id, case.reportId, ModOutcome.REMOVE, ModGround.TERMS, "no-spam", "Advertising watches to the room").getOrThrow()
        tap("Back")
        app.onAllNodes(hasText("Done") and hasClickAction()).onLast().performClick() // the review's, over the sheet's
        app.waitUntil(5_000) { !app.shows("Transparency log") }
        assertTrue(app.shows("Members and security") && !app.shows("Review channel requests"))
    }

    @Test
    fun aModeratorDecidesReversesAnswersAnAppealAndExportsTheLog() {
        val (id, grace, ben) = home("Mod club")
        val spam = grace.sendMessageIn(id, "general", "buy my spam pills")
        ben.reportMessage(id, "general", spam.id, "this is spam")
        scrollTo("Moderation")
        app.waitForText("1 waiting")
        tap("Moderation")
        tap("Queue")
        tap("Grace in general")
        app.waitForText("keyword \"spam\"")
        // Facts under 12 characters can't be sent; with them the message is removed for everyone.
        tap("Decide this")
        field("Rule you are applying").performTextInput("no-spam")
        field("Why are you doing this?").performTextInput("spam ad")
        app.onNode(hasText("Decide") and hasClickAction()).assertIsNotEnabled()
        field("Why are you doing this?").performTextReplacement("Advertising pills to the room")
        tap("Decide")
        app.waitForText("Decided by Ada.")
        assertTrue(grace.messages(id).single { it.id == spam.id }.deleted)
        // Reversed with its own reasons.
        tap("Reverse this decision")
        field("Rule you are applying").performTextInput("no-spam")
        field("Why are you reversing it?").performTextInput("It was a joke among friends")
        tap("Reverse")
        app.waitForText("Reversed; the removed message can't be brought back")
        // A dismissed report appealed by its reporter; the appeal granted.
        val rude = grace.sendMessageIn(id, "general", "you are all rude people")
        val case = ben.reportMessage(id, "general", rude.id, "insult")
        tap("Back")
        tap("Grace in general")
        tap("Decide this")
        tap("Dismiss the report")
        field("Rule you are applying").performTextInput("house-rules")
        field("Why are you doing this?").performTextInput("Strong words, nobody named")
        tap("Decide")
        app.waitForText("No action")
        ben.fileModerationAppeal(id, case.reportId, "It was aimed at me")
        app.waitForText("Answer the appeal")
        tap("Answer the appeal")
        tap("Grant the appeal")
        field("What did you conclude?").performTextInput("It was aimed at Ben after all")
        tap("Send")
        app.waitForText("Granted — the decision was reversed")
        assertEquals(ModAppealStatus.GRANTED, ben.myModeration(id).single { it.reportId == case.reportId }.appealStatus)
        // With the model in place the triage note quotes the report, labelled as AI; queue, priority and rule are
        // the case's, shown again under "Set by the core".
        placeModel(ModelDownload.path(), ModelDownload.EXPECTED_BYTES)
        tap("Write a note about this report")
        app.waitForText("Grace wrote: “you are all rude people”. Ben reported it: “insult”.")
        assertTrue(app.shows("AI-generated"))
        for (v in listOf("conduct", "normal", "keyword \"insult\"")) assertEquals(v, 2, app.onAllNodesWithText(v).fetchSemanticsNodes().size)
        // The log is exported whole.
        tap("Back")
        tap("Back")
        tap("Transparency log")
        val export = shared { tap("Export records") }
        assertTrue(export, export.contains("Moderation records of Mod club") && export.contains("appeal_resolution"))
    }

    @Test
    fun aMemberSeesTheModerationNoticeAppealsAndIsRemoved() {
        ready()
        val hal = Tern.member("Hal")
        val made = hal.createSpace("Hal's house")
        val id = made.spaceId.also { TernStore.joinRoom("Hal's house", made.inviteCode).getOrThrow() }
        val grace = Tern.member("Grace").also { it.joinSpace("Hal's house", made.inviteCode) }
        val mine = TernStore.client.sendMessageIn(id, "general", "Cheap pills, ask me")
        val case = grace.reportMessage(id, "general", mine.id, "scam")
        hal.actOnReport(id, case.reportId, ModOutcome.REMOVE, ModGround.TERMS, "no-scams", "Selling pills in the room")
        open("Hal's house")
        // A plain member gets no voice room tile; the moderation tile counts the decision about me.
        assertFalse(app.shows("New voice room"))
        scrollTo("Moderation")
        app.waitForText("1 for you")
        tap("Chat")
        app.waitForText("A moderator removed one of your messages here")
        tap("A moderator removed one of your messages here. Read the reasons or appeal ›")
        tap("Ada in general")
        app.waitForText("Selling pills in the room")
        tap("Appeal this decision")
        field("Why should this be looked at again?").performTextInput("It was a joke")
        tap("Appeal")
        app.waitForText("Filed — waiting for a moderator")
        assertEquals(ModAppealStatus.FILED, hal.moderationCases(id).single().appealStatus)
        app.waitForText("your appeal is waiting")
        // Once Hal removes Ada, her room opens on the removed screen.
        hal.removeMember(id, "Ada")
        tap("Back")
        tap("Back")
        tap("Done")
        repeat(2) { app.runOnUiThread { app.activity.onBackPressedDispatcher.onBackPressed() }; app.waitForIdle() }
        tap("Hal's house")
        app.waitForText("Removed · read-only")
    }

    @Test
    fun statusesArePostedViewedRepliedToPausedAdvancedAndDeleted() {
        ready()
        val room = TernStore.createRoom("Status club")!!
        val id = room.spaceId
        val grace = Tern.member("Grace").also { it.joinSpace("Status club", room.inviteCode) }
        grace.sendMessageIn(id, "general", "hi")
        app.onNodeWithText("Updates").performClick()
        app.waitForText("Status club")
        // A blank status is not shared; a written one is.
        app.onAllNodesWithText("My status")[0].performClick()
        tap("Share")
        assertTrue(app.shows("Type something and Share"))
        app.onNode(hasSetTextAction()).performTextInput("At the beach")
        tap("Share")
        app.waitUntil(5_000) { grace.activeStatuses(id).any { it.author == "Ada" && it.text == "At the beach" } }
        grace.viewStatus(id, grace.activeStatuses(id).single { it.author == "Ada" }.id)
        // A photo status and a new avatar from the picker.
        app.onAllNodesWithText("My status")[0].performTouchInput { longClick() }
        tap("New status")
        tap("Photo")
        pick()
        app.waitUntil(5_000) { grace.activeStatuses(id).any { it.author == "Ada" && !it.isText } }
        app.onAllNodesWithText("My status")[0].performTouchInput { longClick() }
        tap("Change avatar")
        pick()
        app.waitUntil(5_000) { grace.spaceProfiles(id).single { it.member == "Ada" }.avatarRef != null }
        // Grace's status comes into the open tab; viewed by Ada, it counts her; Ada replies to it.
        grace.postTextStatus(id, "Off to the market", "#1E7A4D", "bold")
        app.waitForText("Grace")
        tap("Grace")
        app.waitForText("Off to the market")
        app.waitUntil(5_000) { grace.activeStatuses(id).single { it.isMine }.viewers == listOf("Ada") }
        app.onNode(hasSetTextAction()).performTextInput("Get figs")
        tap("⬆")
        app.waitUntil(5_000) { grace.messages(id).last().body == "Get figs" }
        assertEquals("Off to the market", grace.messages(id).last().quoted?.body)
        // Ada's own: Grace's view shows as a count; a hold pauses the timer, a tap advances, 🗑 deletes the
        // photo (the last one, so the viewer closes); left alone, the text one plays out and closes.
        app.onAllNodesWithText("My status")[0].performClick()
        app.waitForText("👁 1")
        app.mainClock.autoAdvance = false
        app.onNodeWithText("At the beach").performTouchInput { down(center) }
        app.mainClock.advanceTimeBy(7_000)
        assertTrue(app.shows("At the beach"))
        app.onNodeWithText("At the beach").performTouchInput { up() }
        app.mainClock.advanceTimeBy(100)
        assertFalse(app.shows("At the beach") || app.shows("👁 1"))
        app.onNodeWithText("🗑").performClick()
        app.mainClock.advanceTimeBy(100)
        assertFalse(app.shows("🗑"))
        assertTrue(grace.activeStatuses(id).none { it.author == "Ada" && !it.isText })
        app.onAllNodesWithText("My status")[0].performClick()
        app.mainClock.advanceTimeBy(100)
        assertTrue(app.shows("At the beach"))
        app.mainClock.advanceTimeBy(7_000)
        assertFalse(app.shows("At the beach"))
        app.mainClock.autoAdvance = true
    }
}
