/*
 * Robolectric tests drive MainActivity through the chat's attach menu, media viewers, polls,
 * events, threads and on-device AI, then check what reached a second member's TernClient. Each
 * test first calls chat(), which signs up once per class, creates a room, has the other member
 * join it and opens that room. attach() and answer() then stand in for the menus and for the
 * pickers or camera: answer() consumes the activity the app launched for a result and replies to
 * it. The files handed over are made by cached() and image(). arrives() polls the other client
 * until the expected message is there. Tests in the class share TernStore's sign-up state and the
 * core's data dir, so the FileProvider cache is cleared before each test and downloaded models are
 * deleted after it.
 */
package com.prinoza

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.media.MediaFormat
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.performScrollTo
import androidx.core.content.FileProvider
import com.prinoza.ui.PollMarker
import com.prinoza.ui.StickerStore
import com.prinoza.ui.VoiceNote
import com.prinoza.ui.VoicePhase
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import uniffi.tern_mobile.MessageKind
import uniffi.tern_mobile.MessageView
import uniffi.tern_mobile.TernClient

/**
 * Attachments and media, on-device AI and speech, through the chat's menus and sheets;
 * Grace's client sees what arrived. Pickers and the camera get files the test makes.
 */
@RunWith(RobolectricTestRunner::class)
class MediaAndAiTest {
    /**
     * Launches MainActivity for every test; ctx below reads the activity again on each use instead
     * of holding an earlier instance.
     */
    @get:Rule val app = createAndroidComposeRule<MainActivity>()
    private val ctx get() = app.activity
    /**
     * Channel id passed to every send made from the other member's client.
     */
    private val general = TernStore.GENERAL

    /** FileProvider caches each authority's roots statically, and each test has a new cache dir. */
    @Before fun freshFileProvider() =
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()

    /** The speech model sits in the core's data dir, which the class's tests share: a test's models go with it. */
    @After fun removeModels() = listOf(ModelDownload.path(), SpeechModel.path()).forEach { File(it).delete() }

    /**
     * Hands placeModel ModelDownload's path and its expected byte count, so the AI actions find a
     * model; removeModels deletes it after the test.
     */
    private fun model() = placeModel(ModelDownload.path(), ModelDownload.EXPECTED_BYTES)

    /** Ada (signed up once per class) opens a new room [name] shared with Grace. */
    private fun chat(name: String): Pair<TernClient, String> {
        // TernStore.configured stays true after the first test's sign-up, so later tests only wait
        // for the Chats list to show.
        if (!TernStore.configured.value) app.signUp("Ada") else app.waitForText("Chats")
        // The !! fails the test at this point if the core returns no room.
        val room = TernStore.createRoom("$name room")!!
        val grace = Tern.member("Grace")
        grace.joinSpace("$name room", room.inviteCode)
        // Messages the other member sends later only count once the core lists both members of the
        // space.
        app.waitUntil { TernStore.members(room.spaceId).size == 2 }
        // Scrolls the chat list to the room so its row is composed before it is clicked; a list
        // row that was never scrolled to may not be composed yet.
        app.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("$name room"))
        // onFirst picks a single node if the room's name matches more than one.
        app.onAllNodesWithText("$name room").onFirst().performClick()
        // Waiting for "Encrypted" confirms the chat screen is open before the caller starts typing
        // or attaching.
        app.waitForText("Encrypted")
        // The spaceId is the id used for every later message call on either client.
        return grace to room.spaceId
    }

    private fun attach(item: String) {
        app.onNodeWithContentDescription("Attach photo, video or file").performClick()
        // performScrollTo is needed because the item can sit below the visible part of the menu.
        app.onNodeWithText(item).performScrollTo().performClick()
    }

    /** Answers the picker (or camera) the app just launched. */
    private fun answer(data: Intent?, before: (Intent) -> Unit = {}) {
        // Takes the launched intent off the shadow's queue, so each answer matches one launch.
        val launched = shadowOf(app.activity).nextStartedActivityForResult.intent
        // Runs before the result is delivered, so a camera test can write the output file before
        // the app goes to read it.
        before(launched)
        // Camera tests pass null data because the capture goes to the EXTRA_OUTPUT uri and not to
        // the result intent.
        shadowOf(app.activity).receiveResult(launched, Activity.RESULT_OK, data)
    }

    /**
     * Gives the app a content uri from its own FileProvider authority, as a real picker would.
     */
    private fun picked(f: File) = Intent().setData(FileProvider.getUriForFile(ctx, "com.prinoza.fileprovider", f))
    private fun cached(name: String, bytes: ByteArray) = File(ctx.cacheDir, name).apply { writeBytes(bytes) }
    /**
     * Encodes a blank 40 by 30 RGB image in the given format; the whole-photo sticker test later
     * checks for those dimensions.
     */
    private fun image(format: String) =
        ByteArrayOutputStream().also { ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), format, it) }.toByteArray()

    /**
     * Polls the other client's messages for up to 10 seconds until one matches.
     */
    private fun arrives(grace: TernClient, id: String, what: (MessageView) -> Boolean) =
        app.waitUntil(10_000) { grace.messages(id).any(what) }

    @Test
    fun aPhotoGoesOutWithTheDraftAsItsCaption() {
        val (grace, id) = chat("Photos")
        // Typed before attaching, so the photo picks up the draft as its caption.
        app.onNode(hasSetTextAction()).performTextReplacement("Our cat")
        attach("Photo")
        answer(picked(cached("cat.jpg", image("jpg"))))
        // The length check shows the attachment bytes were stored, not only a message entry.
        arrives(grace, id) { it.kind == MessageKind.PHOTO && it.body == "Our cat" && File(it.attachmentPath).length() > 0 }
    }

    @Test
    fun aTakenPhotoIsSentFromTheCamerasFile() {
        val (grace, id) = chat("Camera")
        // With the permission granted, the app launches the camera itself instead of first asking
        // for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        attach("Take a photo")
        answer(null) { intent ->
            val out = intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
            assertEquals("com.prinoza.fileprovider", out.authority)
            // The test writes the photo under the cache dir, using the uri's last path segment as
            // the file name.
            File(ctx.cacheDir, out.lastPathSegment!!).writeBytes(image("jpg"))
        }
        arrives(grace, id) { it.kind == MessageKind.PHOTO }
    }

    @Test
    fun anAlbumOpensFullScreenAndAPhotoIsSaved() {
        val (grace, id) = chat("Album")
        // Two photos sent one after the other show up as a single "2 photos" album.
        repeat(2) { grace.sendAttachmentIn(id, general, "image/jpeg", image("jpg"), 0L) }
        app.waitForText("2 photos")
        app.onAllNodesWithContentDescription("Photo").onFirst().performClick()
        // "1 / 2" shows the viewer opened at the album's first photo.
        app.waitForText("1 / 2")
        app.onNodeWithText("Save").performClick()
        assertEquals("Saved to your photos.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aPickedAndARecordedVideoArrive() {
        val (grace, id) = chat("Video")
        attach("Video")
        // Plain patterned bytes, not a real MP4, are enough for the app to send them as a video.
        answer(picked(cached("clip.mp4", ByteArray(2048) { it.toByte() })))
        arrives(grace, id) { it.kind == MessageKind.VIDEO }
        // The camera app records into the file the app hands it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        attach("Record video")
        answer(null) { intent ->
            val out = intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
            assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, intent.action)
            // Uses different bytes from the picked clip, so the recording is a second, separate
            // upload.
            File(ctx.cacheDir, out.lastPathSegment!!).writeBytes(ByteArray(4096) { (it * 7).toByte() })
        }
        // Waiting for a count of two keeps the earlier picked video from satisfying this check.
        app.waitUntil(10_000) { grace.messages(id).count { it.kind == MessageKind.VIDEO } == 2 }
        // A send the core refuses is reported as not sent.
        assertFalse(TernStore.sendVideo(id, ByteArray(16), 1_000L, channelId = "no-such-channel"))
    }

    @Test
    fun viewOnceGoesOutAsViewOnceAndAReceivedOneOpensOnce() {
        val (grace, id) = chat("Once")
        attach("Photo (view once)")
        answer(picked(cached("once.jpg", image("jpg"))))
        arrives(grace, id) { it.viewOnce && it.kind == MessageKind.PHOTO }

        // A view-once photo from the other member, used to check the receiving side.
        val sent = grace.sendViewOnceIn(id, general, "image/jpeg", image("jpg"), 0L)
        app.waitForText("Tap to view once")
        app.onNodeWithText("\u2460 Tap to view once").performClick()
        app.waitForText("It's gone when you close this")
        app.onNodeWithText("Close").performClick()
        app.waitForText("\u2460 Opened")
        // Once the photo has been opened and closed, opening it again returns null.
        assertNull(TernStore.openViewOnce(id, sent.id, general))
        // The sender's copy records exactly one viewer, the member who opened it.
        assertEquals(listOf("Ada"), grace.messages(id).single { it.id == sent.id }.viewOnceViewers)
    }

    @Test
    fun aFileIsSentAndAReceivedOneOpensThroughTheFileProvider() {
        val (grace, id) = chat("Files")
        attach("File")
        answer(picked(cached("notes.txt", "milk, eggs".toByteArray())))
        // The file name and mime type come from the picked file.
        arrives(grace, id) { it.kind == MessageKind.FILE && it.file?.name == "notes.txt" && it.file?.mime == "text/plain" }

        grace.sendFileIn(id, general, "plan.pdf", "application/pdf", "%PDF-1.4".toByteArray())
        app.waitForText("plan.pdf")
        app.onNodeWithContentDescription("Open plan.pdf").performClick()
        // Waits until the chooser is queued; peek leaves it in place, so the next line can take it
        // off the queue.
        settle { shadowOf(app.activity).peekNextStartedActivity()?.action == Intent.ACTION_CHOOSER }
        val view = shadowOf(app.activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("content://com.prinoza.fileprovider", "${view.data!!.scheme}://${view.data!!.authority}")
        // Reading the uri through the content resolver gives back exactly the bytes the other
        // member sent.
        assertEquals("%PDF-1.4", ctx.contentResolver.openInputStream(view.data!!)!!.use { String(it.readBytes()) })
        app.onNodeWithContentDescription("Share plan.pdf").performClick()
        settle { shadowOf(app.activity).peekNextStartedActivity()?.action == Intent.ACTION_CHOOSER }
        val send = shadowOf(app.activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // Share passes the same content uri that view used.
        assertEquals(view.data, send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
    }

    @Test
    fun uploadsOverThePlansCapAreRefused() {
        val (grace, id) = chat("Caps")
        // 64 shl 20 is 67,108,864 bytes (64 MiB), so this array is one byte over the cap.
        val big = ByteArray((64 shl 20) + 1)
        assertFalse(TernStore.sendVideo(id, big, 1_000L))
        // sendFile reports a refusal as a message string, while sendVideo returns false.
        assertEquals("That is larger than the 64 MB upload limit", TernStore.sendFile(id, "big.bin", "", big))
        // Neither refused upload reached the other member.
        assertTrue(grace.messages(id).none { it.kind == MessageKind.FILE || it.kind == MessageKind.VIDEO })
    }

    @Test
    fun aHeldMicRecordsAndAReviewedNoteGoesOutOnce() {
        val (grace, id) = chat("Voice")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val mic = app.onNodeWithContentDescription("Hold to record a voice note")
        mic.performTouchInput { down(center) }
        app.waitForText("Recording \u00B7 0:0")
        // Releasing the mic stops the recording that the hold started.
        mic.performTouchInput { up() }
        // The recorder (a device host) writes no file here, so that note is dropped; review gets one made here.
        app.waitUntil { VoiceNote.phase.value == VoicePhase.Idle }
        // Puts the recorder into Review by hand with a made file and a 2000 ms duration, so the
        // send path has a note to send.
        VoiceNote.phase.value = VoicePhase.Review(cached("note.m4a", "aac".toByteArray()).path, 2_000)
        app.onNodeWithContentDescription("Send once").performClick()
        // The first click opens the send-once choice; this click confirms it.
        app.onNodeWithText("Send once").performClick()
        arrives(grace, id) { it.viewOnce && it.kind == MessageKind.VOICE && it.durationMs == 2_000L }
        // Sending returns the recorder to Idle, which shows the note went out only once.
        assertEquals(VoicePhase.Idle, VoiceNote.phase.value)
    }

    @Test
    fun aStickerFromTheTrayArrivesAndOneIsDeleted() {
        val (grace, id) = chat("Stickers")
        // Empties the tray first, so exactly one saved sticker is there to send and then delete.
        StickerStore.all(ctx).forEach(StickerStore::remove)
        val png = image("png")
        StickerStore.save(ctx, png)
        attach("Stickers")
        app.onNodeWithContentDescription("Send sticker").performClick()
        // The received photo has the same bytes as the saved PNG, so the sticker is sent
        // unchanged.
        arrives(grace, id) { it.kind == MessageKind.PHOTO && File(it.attachmentPath).run { isFile && readBytes().contentEquals(png) } }

        attach("Stickers")
        // A long press on the sticker opens the Delete option instead of sending it.
        app.onNodeWithContentDescription("Send sticker").performTouchInput { longClick() }
        app.onNodeWithText("Delete").performClick()
        app.waitForText("No stickers yet")
        assertTrue(StickerStore.all(ctx).isEmpty())
    }

    @Test
    fun aStickerCutFromAPhotoMessageIsKeptAndSent() {
        val (grace, id) = chat("Maker")
        StickerStore.all(ctx).forEach(StickerStore::remove)
        grace.sendAttachmentIn(id, general, "image/jpeg", image("jpg"), 0L)
        app.waitForText("Grace")
        // useUnmergedTree finds the sender label inside the merged message bubble; onLast takes
        // the most recent one.
        app.onAllNodesWithText("Grace", useUnmergedTree = true).onLast().performTouchInput { longClick() }
        app.onNodeWithText("Make a sticker").performScrollTo().performClick()
        cutOut()
        assertEquals(1, StickerStore.all(ctx).size)
        app.onNodeWithContentDescription("Send sticker").performClick()
        arrives(grace, id) { it.kind == MessageKind.PHOTO && it.author == "Ada" }
        // Or from a photo the picker hands over.
        attach("Make a sticker from a photo")
        answer(picked(cached("face.jpg", image("jpg"))))
        cutOut()
        // The second cut-out adds to the tray, giving two stickers.
        assertEquals(2, StickerStore.all(ctx).size)
        // The whole photo keeps its shape, rather than a square from its middle.
        StickerStore.all(ctx).forEach(StickerStore::remove)
        attach("Make a sticker from a photo")
        answer(picked(cached("wide.jpg", image("jpg"))))
        app.onNodeWithText("Use whole photo").performClick()
        app.waitForText("Tap to send")
        // A sticker made from the whole photo keeps the 40 by 30 source size instead of becoming a
        // centred square.
        assertEquals(40 to 30, ImageIO.read(StickerStore.all(ctx).single()).run { width to height })
    }

    /** Draws an outline on the sticker maker's photo, cuts it out and waits for the tray. */
    private fun cutOut() {
        app.onNodeWithContentDescription("Photo to cut a sticker from").performTouchInput {
            // Starts 30% of the width left of centre; twelve steps of 5% each move 60% to the
            // right, ending 30% right of centre.
            down(center - Offset(width * 0.3f, 0f))
            // The first six steps also go down 5% of the height each and the last six go back up,
            // so the stroke ends at the height it started.
            for (i in 1..12) moveBy(Offset(width * 0.05f, height * (if (i <= 6) 0.05f else -0.05f)))
            up()
        }
        app.onNodeWithText("Cut out").performClick()
        app.waitForText("Tap to send")
    }

    @Test
    fun aPollIsSentAndAVoteMovesFromOneOptionToAnother() {
        val (grace, id) = chat("Poll")
        attach("Poll")
        app.onNodeWithText("Ask something\u2026").performTextReplacement("Pizza or tacos?")
        app.onNodeWithText("Option 1").performTextReplacement("Pizza")
        app.onNodeWithText("Option 2").performTextReplacement("Tacos")
        app.onNodeWithText("Send").performClick()
        // parsePoll turns the message body back into the question and its list of options.
        arrives(grace, id) { PollMarker.parsePoll(it.body) == ("Pizza or tacos?" to listOf("Pizza", "Tacos")) }
        val vote = "\uD83D\uDDF3"
        app.waitForText("0 votes")
        app.onNodeWithText("Tacos").performClick()
        // Picking Tacos, the second option, gives one reaction: the vote marker followed by index
        // 1.
        arrives(grace, id) { m -> m.reactions.map { it.emoji } == listOf("${vote}1") }
        app.onNodeWithText("Pizza").performClick()
        // After switching to Pizza, the list holds only index 0, so the vote was moved rather than
        // added.
        arrives(grace, id) { m -> m.reactions.map { it.emoji } == listOf("${vote}0") }
    }

    @Test
    fun anEventWithAPickedTimeIsSentAndAnRsvpArrives() {
        val (grace, id) = chat("Event")
        attach("Event")
        app.onNodeWithText("What's the plan?").performTextReplacement("Picnic")
        app.onNodeWithText("When").performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).run {
            // The DatePickerDialog month is zero-based, so 2 means March.
            updateDate(2031, 2, 14); getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        // Runs the main looper, so the time dialog that opens after the date is confirmed exists
        // before it is fetched.
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as TimePickerDialog).run {
            updateTime(19, 30); getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        }
        // The chosen year shows in the form once both dialogs are confirmed.
        app.waitForText("2031")
        app.onNodeWithText("Send").performClick()
        arrives(grace, id) { PollMarker.parseEvent(it.body)?.let { (t, w) -> t == "Picnic" && "2031" in w } == true }
        app.onNodeWithText("Going").performClick()
        arrives(grace, id) { m -> m.reactions.any { it.emoji == "\uD83D\uDE4B0" } }
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp") // a phone's height: on Robolectric's 470dp the sheet's reply row gets no room
    fun aThreadLoadsEarlierRepliesAndAReplyArrives() {
        val (grace, id) = chat("Thread")
        val root = grace.sendMessageIn(id, general, "Trip plans?")
        // 51 replies, so the thread sheet has earlier replies to load.
        repeat(51) { grace.sendThreadReply(id, general, root.id, "reply $it", null) }
        app.waitForText("51 replies")
        app.onNodeWithText("51 replies", substring = true).performClick()
        app.onNodeWithText("Load earlier replies").performClick()
        // onLast picks the sheet's scrollable list rather than the chat's, and scrolls to the
        // oldest reply.
        app.onAllNodes(hasScrollToNodeAction()).onLast().performScrollToNode(hasText("reply 0"))
        app.onNodeWithText("Reply in thread").performTextReplacement("I'm in")
        app.onNodeWithText("Send").performClick()
        // threadLatest with a count of 1 returns only the newest reply, which must be the one just
        // sent.
        app.waitUntil(10_000) { grace.threadLatest(id, general, root.id, 1u)?.replies?.messages?.single()?.body == "I'm in" }
    }

    @Test
    fun catchMeUpSummarisesTheRoomsMessages() {
        val (grace, id) = chat("Catch up")
        // The model is in place before the messages arrive, so the written summary can appear
        // above the digest.
        model()
        grace.sendMessageIn(id, general, "We decided on Friday for the party")
        grace.sendMessageIn(id, general, "Who is bringing the cake?")
        app.waitForText("Who is bringing the cake?")
        app.onNodeWithContentDescription("More").performClick()
        app.onNodeWithText("\u2726 Catch me up").performClick()
        app.waitForText("2 messages from Grace")
        for (line in listOf("Decisions", "\u2022 Grace: We decided on Friday for the party", "Open questions")) {
            assertTrue(line, app.shows(line))
        }
        // With the model in place, the summary written on the phone comes above the digest.
        app.waitForText("\u2726 Summary \u2014 every claim checked")
        assertTrue(app.shows("Open: Grace: Who is bringing the cake?"))
    }

    @Test
    fun askingTheChatQuotesTheMessagesThatShareItsWords() {
        val (grace, id) = chat("Ask")
        grace.sendMessageIn(id, general, "We picked the blue tiles")
        grace.sendMessageIn(id, general, "See you on Friday")
        app.waitForText("See you on Friday")
        // Here the model is placed only after the messages are shown; the question is asked after
        // that.
        model()
        attach("\u2726 Ask your chat")
        app.onNodeWithText("Ask about what was said in this chat\u2026").performTextReplacement("Which tiles did we pick?")
        app.onNodeWithText("Ask \u2197").performClick()
        app.waitForText("Answer \u2014 every claim checked")
        assertTrue(app.shows("Grace: We picked the blue tiles") && app.shows("Quoted from 1 message sharing 2 words"))
    }

    @Test
    fun suggestedRepliesAnswerAQuestionAndOneFillsTheDraft() {
        val (grace, id) = chat("Suggest")
        model()
        grace.sendMessageIn(id, general, "Dinner at eight?")
        app.waitForText("\u2726 Suggest replies")
        app.onNodeWithText("\u2726 Suggest replies").performClick()
        app.waitForText("Not sure yet, Grace")
        app.onNodeWithText("Not sure yet, Grace").performClick()
        // The chosen suggestion now sits in the draft's text field instead of having been sent.
        app.onNode(hasSetTextAction() and hasText("Not sure yet, Grace")).assertExists()
    }

    @Test
    fun aVoiceNoteIsTranscribedOnThePhone() {
        val (grace, id) = chat("Transcribe")
        // Speech model of the expected size, at the path SpeechModel reads from.
        placeModel(SpeechModel.path(), SpeechModel.EXPECTED_BYTES)
        grace.sendAttachmentIn(id, general, "audio/m4a", "aac".toByteArray(), 3_000L)
        app.waitForText("\u2726 Transcribe")
        // The platform's extractor and decoder (Robolectric's shadows) hand VoiceDecode one second of a loud 4 kHz
        // square wave, 16-bit at 16 kHz.
        val note = TernStore.messages(id).single { it.kind == MessageKind.VOICE }.attachmentPath
        // 32,000 bytes of 16-bit little-endian mono make 16,000 samples, one second at 16 kHz.
        // Even bytes are zero low halves; odd bytes alternate ±0x20 high halves every two samples,
        // giving ±8192 with a four-sample period, which is 4 kHz.
        val tone = ByteArray(32_000) { i -> if (i % 2 == 0) 0 else if (i % 8 < 4) 0x20 else -0x20 }
        // Registers the tone as the only track the shadow extractor returns for the note's stored
        // file.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(note), MediaFormat.createAudioFormat("audio/mp4a-latm", 16_000, 1), tone)
        app.onNodeWithText("\u2726 Transcribe").performClick()
        app.waitForText("1.0 s of audio with sound; no words recognised")
    }

    @Test
    fun youOffersBothModelDownloadsThatFailOfflineAndSaySo() {
        if (!TernStore.configured.value) app.signUp("Ada") else app.waitForText("Chats")
        app.onNodeWithText("You").performClick()
        app.onNodeWithText("Download model").performScrollTo().performClick()
        app.onNodeWithText("Download speech model").performScrollTo().performClick()
        // Both downloads fail in the test environment, so each failure message is awaited for up
        // to 30 seconds.
        app.waitForText("Download failed: ", 30_000)
        app.waitForText("Speech model download failed: ", 30_000)
        // The failure text also shows the host the models are fetched from.
        assertTrue(app.shows("models.example"))
    }
}
