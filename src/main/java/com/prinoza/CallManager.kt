/*
 * Keeps a call's UI state in Compose snapshot state and carries out what the call state machine
 * asks for. Each command becomes a CallInput that goes to TernStore.client.callApply. The effects
 * that come back run one by one, and refresh then copies the machine's snapshot into the
 * observable fields. Effects drive an end-to-end encrypted LiveKit room, screen sharing, camera
 * and microphone, ringing tones, audio focus and audio routing. Room events, the once-a-second
 * timer and the network callback set up by init feed new inputs back along the same path. init
 * must run first, because without the application context most platform steps return early.
 */
package com.prinoza

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioAttributes
import android.media.AudioDeviceInfo
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.ToneGenerator
import android.net.ConnectivityManager
import android.net.Network
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Base64
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import io.livekit.android.AudioOptions
import io.livekit.android.LiveKit
import io.livekit.android.LiveKitOverrides
import io.livekit.android.RoomOptions
import io.livekit.android.audio.NoAudioHandler
import io.livekit.android.e2ee.E2EEOptions
import io.livekit.android.e2ee.E2EEState
import io.livekit.android.events.collect
import io.livekit.android.events.RoomEvent
import io.livekit.android.renderer.TextureViewRenderer
import io.livekit.android.room.Room
import io.livekit.android.room.participant.AudioTrackPublishDefaults
import io.livekit.android.room.participant.ConnectionQuality
import io.livekit.android.room.participant.LocalParticipant
import io.livekit.android.room.participant.RemoteParticipant
import io.livekit.android.room.participant.VideoTrackPublishDefaults
import io.livekit.android.room.track.CameraPosition
import io.livekit.android.room.track.LocalAudioTrackOptions
import io.livekit.android.room.track.LocalVideoTrack
import io.livekit.android.room.track.RemoteAudioTrack
import io.livekit.android.room.track.RemoteTrackPublication
import io.livekit.android.room.track.Track
import io.livekit.android.room.track.VideoTrack
import io.livekit.android.room.track.screencapture.ScreenCaptureParams
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import livekit.org.webrtc.EglBase
import livekit.org.webrtc.PeerConnection
import livekit.org.webrtc.PeerConnectionFactory
import livekit.org.webrtc.SurfaceViewRenderer
import org.json.JSONObject
import uniffi.tern_mobile.AudioRoute
import uniffi.tern_mobile.CallEffect
import uniffi.tern_mobile.CallInput
import uniffi.tern_mobile.CallNotice
import uniffi.tern_mobile.CallPhase
import uniffi.tern_mobile.OngoingCall
import uniffi.tern_mobile.Participant
import uniffi.tern_mobile.callRoomId
import uniffi.tern_mobile.callTargetMember
import uniffi.tern_mobile.sfuCallCap

/**
 * The platform side of a call: mirrors the Rust call state machine into
 * Compose state and performs the effects it emits.
 */
object CallManager {

    /**
     * Coroutines run on the main dispatcher and start at once when already on the main thread. The
     * SupervisorJob keeps one failed launch, such as a connect attempt, from cancelling the
     * others, including the room event collector.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    // Mirrored from the Rust state machine after every command.
    var phase by mutableStateOf(CallPhase.IDLE); private set
    var callId by mutableStateOf(""); private set
    var peerName by mutableStateOf(""); private set
    var muted by mutableStateOf(false); private set
    var speakerOn by mutableStateOf(false); private set
    var remoteRinging by mutableStateOf(false); private set
    var isVideoCall by mutableStateOf(false); private set
    var cameraOn by mutableStateOf(true); private set
    var micDenied by mutableStateOf(false); private set
    var cameraDenied by mutableStateOf(false); private set
    /** The camera permission has to be asked for by the UI. */
    var cameraAsk by mutableStateOf(false); private set
    /**
     * publishCamera sets this to the local camera's WebRTC track while the camera is on and to
     * null when it is turned off. leaveRoom also clears it.
     */
    var localVideo: livekit.org.webrtc.VideoTrack? by mutableStateOf(null); internal set
    /**
     * This is always the first entry of remoteVideos, or null when that map is empty. It is
     * recomputed on every attach and detach.
     */
    var remoteVideo: livekit.org.webrtc.VideoTrack? by mutableStateOf(null); private set
    /**
     * Remote camera tracks, keyed by participant identity. The whole map is replaced on each
     * change, so Compose sees the new value.
     */
    var remoteVideos: Map<String, livekit.org.webrtc.VideoTrack> by mutableStateOf(emptyMap()); private set
    /** Remote screen shares, keyed by presenter identity. */
    var remoteScreens: Map<String, livekit.org.webrtc.VideoTrack> by mutableStateOf(emptyMap()); private set
    /** Presenter display names, for tiles. */
    var remoteScreenNames: Map<String, String> by mutableStateOf(emptyMap()); private set
    /** Am I presenting? */
    var sharingScreen by mutableStateOf(false); internal set
    /** A screen share has been requested and is not running yet. */
    var shareStarting by mutableStateOf(false); internal set
    /**
     * readCameraFacing sets this from the local camera track. Any position other than BACK,
     * including an unknown one, counts as front.
     */
    var frontCamera by mutableStateOf(true)
    /** Tiles zoomed to show the whole frame, per tile key. */
    val wholePicture = mutableStateMapOf<String, Boolean>()
    /**
     * Zoom and pan are kept per tile key, like wholePicture. detachScreen drops a presenter's
     * entries when their share goes away.
     */
    val zoom = mutableStateMapOf<String, Float>()
    val pan = mutableStateMapOf<String, Offset>()

    /**
     * The fields from here through bluetoothAvailable are written only by refresh, straight from
     * the state machine's snapshot.
     */
    var spaceId by mutableStateOf(""); private set
    var notice by mutableStateOf(CallNotice.NONE); private set
    var noticePeer by mutableStateOf(""); private set
    var participants by mutableStateOf(emptyList<Participant>()); private set
    var minimized by mutableStateOf(false); private set
    var isSfu by mutableStateOf(false); private set
    var keyEpoch by mutableStateOf(0u); private set
    var ongoing by mutableStateOf(emptyList<OngoingCall>()); private set
    var audioRoute by mutableStateOf(AudioRoute.EARPIECE); private set
    /** A Bluetooth audio device is connected. */
    var bluetoothAvailable by mutableStateOf(false); private set
    /** Tile key pinned to the stage, if any. */
    var pinnedKey by mutableStateOf<String?>(null)

    /**
     * Identities silenced for me only. The set outlives track changes, so a newly subscribed audio
     * track from such a participant starts at volume zero.
     */
    var locallyMuted by mutableStateOf(emptySet<String>()); private set
    /**
     * Connection quality per remote identity on a 0 to 3 scale: EXCELLENT is 3, GOOD is 2, POOR is
     * 1 and any other level is 0.
     */
    var quality by mutableStateOf(emptyMap<String, Int>()); private set

    /**
     * Created on first use. Renderers bind to it only while no room exists.
     */
    val eglBase: EglBase by lazy { EglBase.create() }

    // SFU state.
    internal var room: Room? = null
    /**
     * Holds the current room's encryption key. joinRoom sets it, the rekey and ratchet effects
     * change it, and leaveRoom drops it.
     */
    private var keyProvider: ExternalE2EEKeyProvider? = null
    /**
     * The coroutine that collects the current room's events. leaveRoom cancels it first, so no
     * events arrive during teardown.
     */
    private var roomEvents: Job? = null
    /**
     * True from the start of leaveRoom until the next joinRoom. While it is set, connect results
     * and Disconnected events are not reported to the state machine.
     */
    private var leaving = false
    /**
     * Set only after room.connect succeeds for the room that is still current. Until then, mic and
     * camera requests wait in wantMic and wantCamera.
     */
    internal var sfuConnected = false
    /**
     * The last mic request made before the room connected, or null when none is waiting. The
     * connect callback replays it once and then clears it.
     */
    internal var wantMic: Boolean? = null
    internal var wantCamera: Boolean? = null
    /** One frame-counting sink per remote SFU video track. */
    internal val remoteSfuSinks = mutableMapOf<String, FrameCountSink>()
    /**
     * The SDK track each sink was added to, so that detachRemote can remove the renderer from that
     * same track.
     */
    private val remoteSfuTracks = mutableMapOf<String, VideoTrack>()
    /**
     * The participant cap: sfuCallCap from the Rust side on the SFU, otherwise a fixed 4.
     */
    val callCap: Int get() = if (isSfu) sfuCallCap() else 4

    /**
     * The restore value that ScreenShare.onScreensChanged returns alongside the pinned key. It is
     * passed back in on the next change and cleared when the room is left.
     */
    private var screenStageRestore: String? = null

    private var ticker: Timer? = null
    /**
     * Set when stopScreenShare runs while a share is still starting. The start coroutine reads it
     * and stops the share as soon as it is running.
     */
    internal var stopWhenStarted = false
    /**
     * The Bluetooth availability last reported. It is null until the first check, so the first
     * watchAudioDevices call always reports.
     */
    private var lastBluetooth: Boolean? = null
    private var appCtx: Context? = null
    /**
     * Non-null only while the ringback tone plays. startRingback returns early while it is set, so
     * at most one tone runs.
     */
    private var ringbackTone: ToneGenerator? = null
    /**
     * One focus request is built, kept and reused while the call holds the audio session.
     * focusHeld tracks whether the system currently grants that focus.
     */
    private var focusRequest: AudioFocusRequest? = null
    private var focusHeld = false
    /** TURN username, password and the time they stop counting as fresh. */
    @Volatile private var turnCache: Triple<String, String, Long>? = null

    // MARK: - Lifecycle

    fun init(ctx: Context) {
        // A second call does nothing, so the network callback and the timer are registered only
        // once.
        if (appCtx != null) return
        appCtx = ctx.applicationContext
        // Report a switch from one default network to another, and its loss.
        runCatching {
            val cm = ctx.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE)
                as ConnectivityManager
            cm.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
                // Each callback remembers the default network it last saw. The first onAvailable
                // only records it, so startup is not reported as a change.
                private var current: Network? = null
                override fun onAvailable(network: Network) {
                    // Example: available A sets current to A and reports nothing. A later
                    // available B reports a change and makes B current.
                    val changed = current != null && current != network
                    current = network
                    if (changed) main { networkChanged("available $network") }
                }
                override fun onLost(network: Network) {
                    // Losing some other network is ignored. Only losing the current default clears
                    // it and reports the loss.
                    if (network == current) {
                        current = null
                        main { networkChanged("lost") }
                    }
                }
            })
        }
        // The daemon timer ticks once a second, starting a second after init. Each tick
        // (CallTickTimerTask: frame counts, TURN refresh, audio devices, callTick) is posted to the
        // main thread.
        ticker = Timer(true).apply {
            // At a fixed rate, a delayed tick is followed by quicker ones to keep the schedule,
            // rather than the timing drifting. The daemon flag keeps the timer thread from holding
            // the process open.
            scheduleAtFixedRate(CallTickTimerTask(), 1000, 1000)
        }
    }

    /** Run one input through the pure Rust logic and perform the effects. */
    internal fun send(input: CallInput) = apply(TernStore.client.callApply(input))

    // MARK: - Commands (UI + platform callbacks call these; Rust decides)

    fun startCall(spaceId: String, video: Boolean = false, to: String? = null) {
        // The TURN fetch starts before the call is placed, unless fresh credentials are already
        // cached.
        prefetchTurnCredentials()
        send(CallInput.PlaceCall(spaceId, to, video))
    }
    /**
     * These commands only forward an input. The state machine decides, and the returned effects
     * plus refresh do the work.
     */
    fun accept() = send(CallInput.Accept)
    fun decline() = send(CallInput.Decline)
    fun hangUp() = send(CallInput.HangUp)
    fun setRoomPresence(roomId: String, inside: Boolean) = send(CallInput.SetRoomPresence(roomId, inside))
    fun joinRoomAudio(spaceId: String, roomId: String) = send(CallInput.JoinRoomAudio(spaceId, roomId))
    fun toggleMute() = send(CallInput.ToggleMute)
    fun toggleSpeaker() = send(CallInput.ToggleSpeaker)
    fun toggleCamera() = send(CallInput.ToggleCamera)
    /**
     * toggleVideo sends the same ToggleCamera input as toggleCamera.
     */
    fun toggleVideo() = toggleCamera()
    fun switchToVideo() = send(CallInput.SwitchToVideo)
    fun addPerson(member: String) = send(CallInput.AddPerson(member))
    /** Rejoin a still-running room call. */
    fun rejoin(spaceId: String) {
        prefetchTurnCredentials()
        send(CallInput.RejoinCall(spaceId))
    }
    /**
     * Returns the first ongoing call whose spaceId matches, or null. It reads the list refresh
     * last copied.
     */
    fun ongoingIn(spaceId: String): OngoingCall? = ongoing.firstOrNull { it.spaceId == spaceId }
    /** Route the call's audio to a device; the state machine decides. */
    fun chooseAudioRoute(route: AudioRoute) = send(CallInput.SetAudioRoute(route))
    /** Mute one participant for me only (SFU): their audio track's volume
        goes to zero locally, nothing is sent to the server. */
    fun setLocallyMuted(identity: String, muted: Boolean) {
        // The set changes even when there is no room, so the choice stays until leaveRoom clears
        // it.
        locallyMuted = if (muted) locallyMuted + identity else locallyMuted - identity
        val r = room ?: return
        for (p in r.remoteParticipants.values) {
            // Every audio publication of the matching identity goes to volume 0.0 or back to 1.0.
            // Tracks that are not RemoteAudioTrack are skipped by the cast.
            if (p.identity?.value == identity) {
                for ((_, track) in p.audioTrackPublications) {
                    (track as? RemoteAudioTrack)
                        ?.setVolume(if (muted) 0.0 else 1.0)
                }
            }
        }
        note("${if (muted) "muted" else "unmuted"} $identity for me")
    }

    /** Why this call can't share, or null when it can. */
    val shareUnavailableReason: String?
        get() = when {
            // The checks run in order, so a call that is not yet connected gets the connection
            // message even when it is on the SFU.
            phase != CallPhase.ACTIVE ->
                "You can share your screen once the call is connected."
            !isSfu ->
                "Screen sharing needs Tern's encrypted call server, and this call isn't on it."
            else -> null
        }

    /**
     * Present my screen. Refused unless the call is connected to the SFU
     * with end-to-end encryption enabled.
     */
    fun startScreenShare(resultData: Intent) {
        // The checks run in this order: a context, a connected room, no share already starting or
        // running, then active encryption. Every refusal is logged except the duplicate-share
        // check.
        val ctx = appCtx ?: return
        val r = room
        if (r == null || !sfuConnected) {
            note("SHARE refused: not connected to the call server")
            return
        }
        if (sharingScreen || shareStarting) return

        val e2ee = r.e2eeManager
        if (e2ee == null || !e2ee.enabled) {
            note("SHARE refused: end-to-end encryption is not active on this call")
            return
        }

        // The service is marked as sharing before capture begins. If the share fails to start,
        // this is undone below.
        runCatching { CallService.setSharing(ctx, true) }

        // shareStarting is set before the launch, so a second start or a stop arriving in between
        // sees a share in progress. The deferred-stop flag is reset for this attempt.
        shareStarting = true
        stopWhenStarted = false
        val params = ScreenCaptureParams(
            resultData,
            3,
            CallService.sharingNotification(ctx),
            { screenShareEnded("stopped by the system") },
        )
        scope.launch {
            // An exception counts as false, the same as the SDK declining to start.
            val started = runCatching { r.localParticipant.setScreenShareEnabled(true, params) }
                .getOrDefault(false)
            // This is cleared before the outcome is handled, so the stopScreenShare call below
            // takes the running-share path instead of deferring again.
            shareStarting = false
            if (started) {
                sharingScreen = true
                note("SHARE started")
                // A stop requested while the share was starting.
                if (stopWhenStarted) {
                    stopWhenStarted = false
                    stopScreenShare("stopped while starting")
                }
            } else {
                // Undoes the sharing flag set on the service before the attempt.
                runCatching { CallService.setSharing(ctx, false) }
                note("SHARE failed to start")
            }
        }
    }

    /** The system capture dialog was cancelled. */
    fun screenShareDeclined() = note("SHARE cancelled at the system dialog")

    fun stopScreenShare(why: String) {
        val r = room
        // While a share is starting, the stop is only recorded. The start coroutine carries it out
        // once the share is running.
        if (shareStarting) { stopWhenStarted = true; return }
        if (!sharingScreen) return
        // Cleared at once, before the async unpublish, so the UI and repeated calls already see
        // the share as stopped. With no room there is nothing left to undo.
        sharingScreen = false
        if (r == null) return
        appCtx?.let { runCatching { CallService.setSharing(it, false) } }
        scope.launch {
            runCatching { r.localParticipant.setScreenShareEnabled(false) }
            note("SHARE stopped ($why)")
        }
    }

    /** The screen capture ended on its own. */
    internal fun screenShareEnded(why: String) {
        // Returns early when the share is already stopped, so an end reported after
        // stopScreenShare, or reported twice, is logged once at most.
        if (!sharingScreen) return
        sharingScreen = false
        if (room != null) appCtx?.let { runCatching { CallService.setSharing(it, false) } }
        note("SHARE ended ($why)")
    }

    fun dismissNotice() = send(CallInput.DismissNotice)
    fun micPermission(granted: Boolean) = send(CallInput.MicPermission(granted))
    /**
     * The UI prompt flag is cleared before the answer goes to the state machine.
     */
    fun cameraPermission(granted: Boolean) { cameraAsk = false; send(CallInput.CameraPermission(granted)) }
    fun appBackground() = send(CallInput.AppDidEnterBackground)
    fun appForeground() = send(CallInput.AppDidBecomeActive)
    fun minimize(min: Boolean) = send(CallInput.SetMinimized(min))
    fun flipCamera() = send(CallInput.FlipCamera)

    /**
     * Applies whatever effects callPump returns for the space, then refreshes, just like a
     * command.
     */
    fun pump(spaceId: String) = apply(TernStore.client.callPump(spaceId))
    fun targetMember(callId: String) = callTargetMember(callId)
    fun roomId(callId: String) = callRoomId(callId)

    /** Bind a renderer to the room's EGL context while a room exists, else to our own. */
    fun initRenderer(r: SurfaceViewRenderer) {
        // With a room, the room's own initVideoRenderer binds the renderer. Our eglBase is used
        // only while no room exists.
        room?.let { it.initVideoRenderer(r) } ?: r.init(eglBase.eglBaseContext, null)
    }

    fun initTextureRenderer(r: TextureViewRenderer) {
        room?.let { it.initVideoRenderer(r) } ?: r.init(eglBase.eglBaseContext, null)
    }

    /** Read the camera's current facing off the local track. */
    internal fun readCameraFacing(cam: LocalVideoTrack?) {
        // A failed or null read gives null, which counts as the front camera.
        val pos = runCatching { cam?.options?.position }.getOrNull()
        frontCamera = pos != CameraPosition.BACK
    }

    // MARK: - Effects

    internal fun apply(effects: List<CallEffect>) {
        // Effects run in the order given, and refresh copies the new snapshot at the end. Because
        // run catches failures, one failing effect does not stop the ones after it.
        effects.forEach(::run)
        refresh()
    }

    private fun run(effect: CallEffect) {
        // Any Throwable is caught, errors included. The logged message is cut to 140 characters.
        try { runUnguarded(effect) }
        catch (t: Throwable) {
            // A failing effect is logged and never takes the app down.
            note("EFFECT ${effect::class.simpleName} FAILED: ${t.javaClass.simpleName}: ${t.message?.take(140)}")
        }
    }

    /**
     * A return inside a branch leaves this function, and the outer run then treats the effect as
     * done.
     */
    private fun runUnguarded(effect: CallEffect) { when (effect) {
        // There is no mesh executor on this platform.
        is CallEffect.CreatePeerConnection, is CallEffect.CreateOffer,
        is CallEffect.RestartIce, is CallEffect.CreateAnswer,
        is CallEffect.SetRemoteDescription, is CallEffect.AddIceCandidate,
        is CallEffect.ClosePeerConnection, is CallEffect.AddLocalVideoTrack ->
            note("mesh effect ${effect::class.simpleName} ignored: no mesh executor")

        is CallEffect.SetMicEnabled -> setMic(effect.enabled)
        is CallEffect.SetCameraEnabled -> setCamera(effect.enabled)
        is CallEffect.StartCapture -> setCamera(true)
        is CallEffect.StopCapture -> setCamera(false)
        is CallEffect.FlipCamera -> {
            // Only a LocalVideoTrack published as the camera can switch. With none, switchCamera
            // is skipped and readCameraFacing reports the front camera.
            val cam = room?.localParticipant?.getTrackPublication(
                Track.Source.CAMERA
            )?.track as? LocalVideoTrack
            runCatching { cam?.switchCamera() }
            readCameraFacing(cam)
        }

        is CallEffect.SetAudioRoute -> setRoute(effect.route)
        is CallEffect.TakeAudioSession -> {
            // The foreground service starts as a video service only when the session mode's name
            // is VIDEO. Audio focus and communication mode are then taken.
            appCtx?.let { runCatching { CallService.start(it, effect.mode.name == "VIDEO") } }
            callAudioMode(true)
        }
        is CallEffect.ReleaseAudioSession -> {
            // Ringback stops before the mode returns to normal, and the service is stopped last.
            stopRingback()
            callAudioMode(false)
            appCtx?.let { runCatching { CallService.stop(it) } }
        }

        is CallEffect.SetSpeaker -> setSpeaker(effect.on)

        is CallEffect.StartRingtone -> {
            // Only incoming rings play. The ring shows the peer name, with a fixed fallback when
            // it is empty. It also shows the name of the room whose id matches the call's space,
            // when that name is not empty.
            if (effect.incoming) {
                val me = TernStore.client.callSnapshot()
                val t = TernStore.rooms.value.firstOrNull { it.id == me.spaceId }?.name
                    ?.takeIf { it.isNotEmpty() }
                appCtx?.let { ctx ->
                    CallRing.start(ctx, me.peerName.ifEmpty { "Tern" }, t, TernStore.visible)
                }
            }
        }
        is CallEffect.StartRingback -> startRingback()
        is CallEffect.StopRinging -> {
            stopRingback()
            appCtx?.let { CallRing.stop(it) }
        }

        is CallEffect.StartSystemCall -> {
            main { note("SYSTEM call started") }
        }
        is CallEffect.UpdateSystemCall -> Unit

        is CallEffect.RequestCameraPermission -> requestCameraPermission()
        is CallEffect.RequestMicPermission -> Unit
        is CallEffect.EndSystemCall -> Unit
        is CallEffect.SystemCallConnected -> Unit
        is CallEffect.AdoptSystemAudioSession -> Unit

        // Install a new 32-byte key at this epoch; anything else is refused.
        is CallEffect.RekeySfu -> {
            // A provider from joinRoom and a key of exactly 32 bytes are both required. Example: a
            // key that decodes to 16 bytes, or one that fails to decode, is only logged. The epoch
            // is converted with toInt.
            val kp = keyProvider
            val raw = runCatching { b64urlDecode(effect.key) }.getOrNull()
            if (kp != null && raw != null && raw.size == 32) {
                kp.rekey(raw, effect.epoch.toInt())
                note("E2EE rekey at epoch ${effect.epoch} (MLS epoch moved)")
            } else note("REKEY ignored: no provider or bad key")
        }

        is CallEffect.JoinSfuRoom -> joinRoom(effect)
        is CallEffect.LeaveSfuRoom -> leaveRoom()

        is CallEffect.PauseRemoteVideo -> {
            // With no room, the return leaves at once and nothing is logged. Otherwise every
            // remote video publication is unsubscribed while paused and subscribed again on
            // resume.
            val r = room ?: return
            for (p in r.remoteParticipants.values) {
                for ((pub, _) in p.videoTrackPublications) {
                    (pub as? RemoteTrackPublication)
                        ?.setSubscribed(!effect.paused)
                }
            }
            note(if (effect.paused) "remote video paused (background)" else "remote video resumed")
        }

        is CallEffect.RatchetSfuKey -> {
            // With no provider the ratchet is skipped, but the epoch is still logged.
            keyProvider?.ratchetTo(effect.epoch.toInt())
            note("E2EE epoch ${effect.epoch}")
        }

        is CallEffect.SendSignal, is CallEffect.RequestRingPush,
        is CallEffect.Log -> Unit
        is CallEffect.RecordCall -> Unit
        else -> Unit
    } }

    private fun startRingback() {
        // Repeated StartRingback effects keep the one tone that is already running.
        if (ringbackTone != null) return
        ringbackTone = runCatching {
            // The tone plays on the voice call stream at volume 80 on ToneGenerator's 0 to 100
            // scale. If the generator cannot be created, this is logged and ringbackTone stays
            // null, so a later effect can try again.
            ToneGenerator(
                AudioManager.STREAM_VOICE_CALL, 80
            ).apply { startTone(ToneGenerator.TONE_SUP_RINGTONE) }
        }.onFailure { note("ringback unavailable: ${it.javaClass.simpleName}") }
            .getOrNull()
    }

    private fun stopRingback() {
        // The field is cleared before stopping, so a repeated call returns early. stop and release
        // are guarded separately, so a failing stop still releases.
        val tone = ringbackTone ?: return
        ringbackTone = null
        runCatching { tone.stopTone() }
        runCatching { tone.release() }
    }

    /** Pull every observable field from the authoritative Rust state. */
    private fun refresh() {
        val s = TernStore.client.callSnapshot()
        // Ringback is tied to dialing: any other phase stops it, even when no StopRinging effect
        // arrives.
        if (s.phase != CallPhase.DIALING) stopRingback()
        phase = s.phase; callId = s.callId; peerName = s.peerName; muted = s.muted
        speakerOn = s.speakerOn; remoteRinging = s.remoteRinging; isVideoCall = s.isVideo
        cameraOn = s.cameraOn
        micDenied = s.micDenied; cameraDenied = s.cameraDenied
        spaceId = s.spaceId; notice = s.notice; noticePeer = s.noticePeer
        participants = s.participants; minimized = s.minimized; isSfu = s.sfu
        keyEpoch = s.keyEpoch; ongoing = s.ongoing
        audioRoute = s.audioRoute; bluetoothAvailable = s.bluetoothAvailable
    }

    // MARK: - Permissions

    /** Grant right away when the camera permission is held, else ask the UI to request it. */
    private fun requestCameraPermission() {
        // When the permission is already held, the answer goes through cameraPermission, posted to
        // the main thread so it runs after the current effects and refresh. Otherwise cameraAsk
        // tells the UI to prompt, and cameraPermission clears it once answered.
        val ctx = appCtx ?: return
        if (ctx.checkSelfPermission(android.Manifest.permission.CAMERA)
            == PackageManager.PERMISSION_GRANTED
        ) main { cameraPermission(true) }
        else cameraAsk = true
    }

    // MARK: - SFU

    internal fun ensureWebRtcNatives(ctx: Context) {
        // Initializes the WebRTC natives with default options. joinRoom and selfTest call this
        // before using WebRTC.
        PeerConnectionFactory.initialize(
            PeerConnectionFactory.InitializationOptions.builder(ctx).createInitializationOptions()
        )
    }

    /**
     * Sets up an encrypted room in stages. A failure before the room exists posts the matching
     * lambda to the main thread and stops. Later failures in the async token fetch or connect send
     * SfuDisconnected.
     */
    private fun joinRoom(fx: CallEffect.JoinSfuRoom) {
        val ctx = appCtx ?: return
        // Any existing room is fully left first, waits included, so two rooms never exist at once.
        if (room != null) leaveRoom()
        // Never join without a valid 32-byte end-to-end key.
        val key = runCatching { b64urlDecode(fx.key) }.getOrNull()
        // Example: a key that decodes to 31 or 33 bytes stops the join here, before any native
        // setup.
        if (key == null || key.size != 32) {
            note("SFU refused: no E2EE key in the sealed invite")
            main(NoE2eeKeyDisconnectLambda)
            return
        }
        // Native setup and the provider are built together, so a failure in either ends the join
        // the same way.
        val kp = runCatching {
            ensureWebRtcNatives(ctx)
            ExternalE2EEKeyProvider().apply { keyFromSealedInvite(key, fx.epoch.toInt()) }
        }.getOrElse { t ->
            note("SFU key provider failed: ${t.javaClass.simpleName}: ${t.message?.take(140)}")
            main(KeyProviderDisconnectLambda)
            return
        }
        keyProvider = kp
        // Flags are reset for this room: not connected, not leaving, and no mic or camera request
        // waiting.
        sfuConnected = false; leaving = false
        wantMic = null; wantCamera = null

        val room = runCatching {
            // Room options: adaptive stream and dynacast on, encryption through the provider, the
            // five capture flags, 32 kbit/s audio with DTX and RED, and VP8 video.
            LiveKit.create(
                ctx,
                RoomOptions(
                    adaptiveStream = true,
                    dynacast = true,
                    e2eeOptions = E2EEOptions(kp.provider),
                    audioTrackCaptureDefaults = LocalAudioTrackOptions(true, true, true, true, false),
                    audioTrackPublishDefaults = AudioTrackPublishDefaults(
                        audioBitrate = 32_000, dtx = true, red = true,
                    ),
                    videoTrackPublishDefaults = VideoTrackPublishDefaults(
                        videoCodec = "vp8",
                    ),
                ),
                // Audio focus and mode are handled here (callAudioMode), not by the SDK.
                overrides = LiveKitOverrides(
                    audioOptions = AudioOptions(
                        audioHandler = NoAudioHandler(),
                    ),
                ),
            )
        }.getOrElse { t ->
            note("SFU engine failed to start: ${t.javaClass.simpleName}: ${t.message?.take(140)}")
            main(EngineDisconnectLambda)
            return
        }
        // The room is stored before the token fetch, so later callbacks can check identity. A
        // callback acts only while CallManager.room is still this exact room.
        this.room = room
        // Events are collected for the room's lifetime; leaveRoom cancels this job.
        roomEvents = scope.launch { room.events.collect { onRoomEvent(it) } }

        scope.launch {
            // The HTTP fetch runs on the IO dispatcher, and the coroutine then resumes on the main
            // thread.
            val creds = withContext(Dispatchers.IO) { fetchSfuToken(fx.room, fx.identity, fx.displayName) }
            if (creds == null) {
                // A failure is reported only if this room is still current and not being left. A
                // stale room simply stops here.
                if (!leaving && CallManager.room === room) send(CallInput.SfuDisconnected("token fetch failed"))
                return@launch
            }
            // Example: if the user hung up and joined again during the fetch, CallManager.room is
            // the new room and this old one is never connected.
            if (CallManager.room !== room) return@launch
            runCatching { room.connect(creds.first, creds.second) }
                .onSuccess {
                    // Checked again, because leaveRoom can run while connect is suspended.
                    if (leaving || CallManager.room !== room) return@launch
                    sfuConnected = true
                    note("SFU connected")
                    // Apply what was asked for while the room was connecting.
                    wantMic?.let { setMic(it) }
                    wantCamera?.let { publishCamera(it) }
                    // Cleared after the replay, so the requests are applied once only.
                    wantMic = null; wantCamera = null
                }
                .onFailure {
                    if (!leaving && CallManager.room === room) {
                        note("SFU connect failed: ${it.message?.take(140)}")
                        send(CallInput.SfuDisconnected("connect failed"))
                    }
                }
        }
    }

    private fun setMic(enabled: Boolean) {
        // With no room the request is dropped. Before the room connects, only the latest value is
        // kept. Example: turning the mic off and then on while connecting leaves wantMic true, so
        // one enable runs on connect.
        val room = room ?: return
        if (!sfuConnected) { wantMic = enabled; return }
        scope.launch { runCatching { room.localParticipant.setMicrophoneEnabled(enabled) } }
    }

    private fun setCamera(enabled: Boolean) {
        // The camera follows the same rules as the mic: dropped without a room, kept as the latest
        // wish until connected.
        if (room == null) return
        if (!sfuConnected) { wantCamera = enabled; return }
        publishCamera(enabled)
    }

    /** Toggle the published camera; the call service is started as a camera service first. */
    internal fun publishCamera(enabled: Boolean) {
        val room = room ?: return
        // The service is switched to video before the SDK enables the camera. Turning the camera
        // off does not touch the service.
        if (enabled) appCtx?.let { runCatching { CallService.start(it, true) } }
        scope.launch {
            // A failed SDK call is ignored. localVideo then takes whatever camera track exists
            // afterwards, or null when disabling.
            runCatching { room.localParticipant.setCameraEnabled(enabled) }
            val cam = room.localParticipant.getTrackPublication(Track.Source.CAMERA)?.track as? LocalVideoTrack
            localVideo = if (enabled) cam?.rtcTrack else null
            readCameraFacing(cam)
        }
    }

    /**
     * Turns SDK room events into state machine inputs and local video bookkeeping. Mute, quality
     * and active-speaker inputs come only from remote participants, and screen share tracks never
     * enter the camera maps.
     */
    internal fun onRoomEvent(ev: RoomEvent) {
        when (ev) {
            is RoomEvent.ParticipantConnected -> send(
                CallInput.SfuParticipantJoined(ev.participant.identity?.value ?: "", ev.participant.name ?: ""),
            )
            is RoomEvent.ParticipantDisconnected -> ev.participant.identity?.value?.let {
                // The camera and screen maps are cleared for the identity before the state machine
                // hears of the departure.
                detachRemote(it); detachScreen(it); send(CallInput.SfuParticipantLeft(it)) }
            is RoomEvent.TrackSubscribed -> {
                val track = ev.track
                // A track from a participant with no identity is dropped.
                val who = ev.participant.identity?.value ?: return
                if (track is VideoTrack) {
                    // Screen shares get their own surface, apart from cameras.
                    when (ScreenShare.videoKindOf(ev.publication.source)) {
                        ScreenShare.VideoKind.SCREEN -> {
                            attachScreen(who, ev.participant.name ?: "", track)
                            note("screen share from $who")
                        }
                        ScreenShare.VideoKind.CAMERA -> {
                            attachRemote(who, track)
                            // The publication's mute state decides whether the state machine sees
                            // the camera as on.
                            send(CallInput.SfuRemoteVideo(who, !ev.publication.muted))
                        }
                        else -> Unit
                    }
                }
                // Keep a local-only mute on a participant's new audio track.
                if (track is RemoteAudioTrack && who in locallyMuted)
                    track.setVolume(0.0)
                if (track is RemoteAudioTrack)
                    note("audio track from $who")
            }
            is RoomEvent.TrackUnsubscribed -> ev.participant.identity?.value?.let { who ->
                if (ev.track is VideoTrack) {
                    // Video unsubscriptions are sorted by publication source the same way. Audio
                    // unsubscriptions are not handled here.
                    when (ScreenShare.videoKindOf(ev.publications.source)) {
                        ScreenShare.VideoKind.SCREEN -> detachScreen(who)
                        ScreenShare.VideoKind.CAMERA -> {
                            detachRemote(who)
                            send(CallInput.SfuRemoteVideo(who, false))
                        }
                        else -> Unit
                    }
                }
            }
            is RoomEvent.TrackMuted ->
                (ev.participant as? RemoteParticipant)?.identity?.value?.let { who ->
                    when (ev.publication.source) {
                        // A muted microphone sends SfuRemoteAudio with true, while a muted camera
                        // sends SfuRemoteVideo with false: the two flags have opposite meanings.
                        Track.Source.CAMERA ->
                            send(CallInput.SfuRemoteVideo(who, false))
                        Track.Source.MICROPHONE ->
                            send(CallInput.SfuRemoteAudio(who, true))
                        else -> Unit
                    }
                }
            is RoomEvent.TrackUnmuted ->
                (ev.participant as? RemoteParticipant)?.identity?.value?.let { who ->
                    when (ev.publication.source) {
                        Track.Source.CAMERA ->
                            send(CallInput.SfuRemoteVideo(who, true))
                        Track.Source.MICROPHONE ->
                            send(CallInput.SfuRemoteAudio(who, false))
                        else -> Unit
                    }
                }
            is RoomEvent.ConnectionQualityChanged -> {
                // Example: GOOD from identity x stores x to 2, replacing any earlier value. A
                // change from the local participant is ignored.
                val who = (ev.participant as? RemoteParticipant)
                    ?.identity?.value ?: return
                quality = quality + (who to
                    when (ev.quality) {
                        ConnectionQuality.EXCELLENT -> 3
                        ConnectionQuality.GOOD -> 2
                        ConnectionQuality.POOR -> 1
                        else -> 0
                    })
            }
            is RoomEvent.ActiveSpeakersChanged -> send(
                CallInput.SfuActiveSpeakers(
                    ev.speakers.filterIsInstance<RemoteParticipant>()
                        .mapNotNull { it.identity?.value },
                ),
            )
            is RoomEvent.TrackE2EEStateEvent -> {
                // My screen share stops when its encryption fails.
                if (ev.publication.source == Track.Source.SCREEN_SHARE) {
                    // Only screen share publications are looked at here. A failure on my own share
                    // stops it; one on a remote share is only logged.
                    val who = if (ev.participant is LocalParticipant)
                        "my" else "${ev.participant.identity?.value}'s"
                    note("E2EE ${ev.state} on $who screen share")
                    if (ev.participant is LocalParticipant &&
                        (ev.state == E2EEState.ENCRYPTION_FAILED ||
                            ev.state == E2EEState.INTERNAL_ERROR)
                    ) stopScreenShare("encryption failed")
                }
                // A missing key or failed decryption on any track sends SfuKeyMissing. Encryption
                // failures are only logged.
                when (ev.state) {
                    E2EEState.MISSING_KEY,
                    E2EEState.DECRYPTION_FAILED -> {
                        note("E2EE ${ev.state} on ${ev.participant.identity?.value}")
                        send(CallInput.SfuKeyMissing)
                    }
                    E2EEState.INTERNAL_ERROR,
                    E2EEState.ENCRYPTION_FAILED ->
                        note("E2EE ${ev.state} \u2014 refusing to send in the clear is the SDK's job; ours is to say so")
                    else -> Unit
                }
            }
            is RoomEvent.Reconnecting -> note("SFU reconnecting")
            is RoomEvent.Reconnected -> note("SFU reconnected")
            is RoomEvent.FailedToConnect -> {
                // SDK connect failures and room.connect failures both send SfuDisconnected with
                // the same reason text.
                note("SFU failed to connect: ${ev.error.message}")
                send(CallInput.SfuDisconnected("connect failed"))
            }
            is RoomEvent.Disconnected -> if (!leaving)
                {
                    // This runs only when not leaving, since a disconnect during leaveRoom is
                    // expected. The reason's enum name becomes the input's text.
                    note("SFU disconnected: ${ev.reason}")
                    send(CallInput.SfuDisconnected(ev.reason.name))
                }
            else -> Unit
        }
    }

    private fun attachRemote(who: String, track: VideoTrack) {
        // Detaching first keeps one sink per identity even when a track is subscribed again, and
        // moves that entry to the end of the map.
        detachRemote(who)
        val sink = FrameCountSink()
        runCatching { track.addRenderer(sink) }
        remoteSfuSinks[who] = sink
        remoteSfuTracks[who] = track
        remoteVideos = remoteVideos + (who to track.rtcTrack)
        // Example: attaching A and then B gives remoteVideo A; detaching A then gives B.
        remoteVideo = remoteVideos.values.firstOrNull()
    }

    private fun detachRemote(who: String) {
        val sink = remoteSfuSinks.remove(who)
        val track = remoteSfuTracks.remove(who)
        // The renderer is removed only when both a sink and its track were recorded. The published
        // maps are trimmed either way.
        if (sink != null && track != null) runCatching { track.removeRenderer(sink) }
        remoteVideos = remoteVideos - who
        remoteVideo = remoteVideos.values.firstOrNull()
    }

    private fun attachScreen(who: String, name: String, track: VideoTrack) {
        // Holds the old map's keys. remoteScreens is replaced rather than changed, so this set
        // still lists the earlier presenters for restage.
        val was = remoteScreens.keys
        remoteScreens = remoteScreens + (who to track.rtcTrack)
        remoteScreenNames = remoteScreenNames + (who to name)
        restage(was)
    }

    private fun detachScreen(who: String) {
        // An unknown presenter returns early, leaving the pin and tile state untouched.
        if (who !in remoteScreens) return
        val was = remoteScreens.keys
        remoteScreens = remoteScreens - who
        remoteScreenNames = remoteScreenNames - who
        // Whole-frame, zoom and pan entries are keyed by the tile key, not the raw identity.
        val key = ScreenShare.tileKey(who)
        wholePicture.remove(key)
        zoom.remove(key)
        pan.remove(key)
        restage(was)
    }

    /** Recompute the pinned tile after the set of remote screens changed. */
    private fun restage(before: Set<String>) {
        // The current pin and restore values go in with the presenter sets from before and after.
        // Both come back and replace the stored ones.
        val stage = ScreenShare.onScreensChanged(
            ScreenShare.Stage(pinnedKey, screenStageRestore), before, remoteScreens.keys,
        )
        pinnedKey = stage.pinned
        screenStageRestore = stage.restore
    }

    private fun leaveRoom() {
        val room = room ?: return
        // Set first, so the Disconnected event and any in-flight connect result from this room are
        // not reported.
        leaving = true
        roomEvents?.cancel(); roomEvents = null
        if (sharingScreen || shareStarting) note("SHARE stopped (call ended)")
        // The share flags are only cleared here; the screen track is stopped and unpublished with
        // the other local publications below.
        sharingScreen = false; shareStarting = false; stopWhenStarted = false

        // Stop and unpublish the local tracks before disconnecting.
        runCatching {
            val p = room.localParticipant
            // The publications are copied to a list, because unpublishing changes the collection
            // being walked.
            for (pub in p.trackPublications.values.toList()) {
                val st = pub.track ?: continue
                runCatching { st.stop() }
                runCatching { p.unpublishTrack(st, false) }
            }
        }
        // The keys are copied for the same reason: detachRemote removes entries from
        // remoteSfuSinks.
        for (who in remoteSfuSinks.keys.toList()) detachRemote(who)
        runCatching { Thread.sleep(400) }
        runCatching { room.disconnect() }
        // Wait up to 3 s for the room to report DISCONNECTED.
        var waited = 0
        // Polls every 50 ms for at most 3000 ms. Example: if DISCONNECTED shows on the fourth
        // check, 150 ms is logged. A room already disconnected at the first check logs nothing.
        while (room.state != Room.State.DISCONNECTED && waited < 3000) {
            runCatching { Thread.sleep(50) }; waited += 50
        }
        if (waited > 0) note("SFU disconnect settled after $waited ms")
        runCatching { Thread.sleep(200) }
        // The room is released only after the settle wait and a further 200 ms pause.
        runCatching { room.release() }
        // All room state is reset so the next joinRoom starts from nothing; leaving stays true
        // until that join.
        this.room = null
        keyProvider = null
        sfuConnected = false
        wantMic = null; wantCamera = null
        localVideo = null
        remoteVideo = null
        remoteVideos = emptyMap()
        remoteScreens = emptyMap(); remoteScreenNames = emptyMap()
        screenStageRestore = null
        pinnedKey = null
        locallyMuted = emptySet(); quality = emptyMap()
        note("SFU left; local tracks stopped and unpublished")
    }

    /** Self-test of the SFU setup path; skipped while a call is active. */
    fun selfTest(done: () -> Unit) {
        // done is called on the early returns as well, so the caller hears back even when the test
        // is skipped.
        val ctx = appCtx ?: run { note("SELFTEST: no context"); done(); return }
        if (room != null) { note("SELFTEST skipped: a call is active"); done(); return }
        scope.launch {
            val natives = runCatching { ensureWebRtcNatives(ctx) }
            note("SELFTEST natives ${if (natives.isSuccess) "ok" else "FAILED"}")
            // Fixed selftest names are used for room, identity and display name. Only success or
            // failure is logged, and the token is thrown away.
            val creds = withContext(Dispatchers.IO) { fetchSfuToken("selftest", "selftest", "selftest") }
            note("SELFTEST token ${if (creds != null) "ok" else "FAILED"}")
            done()
        }
    }

    /** The SFU url and access token for a room, or null on failure. */
    internal fun fetchSfuToken(
        roomName: String, identity: String, name: String,
    ): Pair<String, String>? = runCatching {
        // Each parameter is URL-encoded as UTF-8, so spaces and symbols in names survive in the
        // query.
        val q = "room=${URLEncoder.encode(roomName, "UTF-8")}" +
            "&identity=${URLEncoder.encode(identity, "UTF-8")}" +
            "&name=${URLEncoder.encode(name, "UTF-8")}"
        val conn = (URL("https://relay.app.example/sfu/token?$q")
            .openConnection() as HttpURLConnection).apply {
            // Connect and read each time out after 8 s. The finally block below closes the
            // connection on every outcome.
            connectTimeout = 8000; readTimeout = 8000
        }
        try {
            // A non-200 status is logged and gives null. Missing url or token fields throw and
            // land in getOrElse, which also gives null.
            if (conn.responseCode != 200) { note("SFU token: HTTP ${conn.responseCode}"); null }
            else {
                val j = JSONObject(conn.inputStream.bufferedReader().use { it.readText() })
                j.getString("url") to j.getString("token")
            }
        } finally { conn.disconnect() }
    }.getOrElse {
        note("SFU token fetch failed: ${it.message}"); null
    }

    /**
     * Decodes the URL-safe alphabet with no padding and no line wraps. A malformed string throws,
     * and every caller here wraps the call in runCatching.
     */
    private fun b64urlDecode(s: String): ByteArray = Base64.decode(s, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)

    /** One line into the call log. */
    internal fun note(line: String) { runCatching { TernStore.client.callNote(line) } }

    /** The default network changed: reconnect, refresh TURN credentials and tell the state machine. */
    internal fun networkChanged(why: String) {
        // The order is: log, reconnect the client, force a TURN refresh even if cached credentials
        // look fresh, then tell the state machine.
        note("NET $why")
        runCatching { TernStore.client.reconnectNow() }
        prefetchTurnCredentials(force = true)
        send(CallInput.NetworkChanged)
    }

    /** Route call audio to the chosen device; logs only on failure. */
    private fun setRoute(route: AudioRoute) {
        val am = appCtx?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager ?: return
        // API 31 and up selects a communication device. Older versions use the speakerphone and
        // Bluetooth SCO switches instead.
        if (Build.VERSION.SDK_INT >= 31) {
            val wanted = when (route) {
                AudioRoute.SPEAKER -> listOf(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER)
                AudioRoute.BLUETOOTH -> listOf(
                    AudioDeviceInfo.TYPE_BLUETOOTH_SCO,
                    AudioDeviceInfo.TYPE_BLE_HEADSET,
                )
                AudioRoute.EARPIECE -> listOf(
                    AudioDeviceInfo.TYPE_WIRED_HEADSET,
                    AudioDeviceInfo.TYPE_BUILTIN_EARPIECE,
                )
            }
            // The first available device whose type is in the list wins, in the system's device
            // order, not the list's order. With no match, or if the system refuses, only a log
            // line is written.
            val dev = am.availableCommunicationDevices.firstOrNull { it.type in wanted }
            val ok = dev != null && am.setCommunicationDevice(dev)
            if (!ok) note("AUDIO route $route FAILED (no such device)")
        } else {
            when (route) {
                // Each legacy branch turns off what the others turn on, so changing routes leaves
                // no stray SCO link or speakerphone.
                AudioRoute.SPEAKER -> { am.setBluetoothScoOn(false); am.stopBluetoothSco(); am.isSpeakerphoneOn = true }
                AudioRoute.BLUETOOTH -> { am.isSpeakerphoneOn = false; am.startBluetoothSco(); am.setBluetoothScoOn(true) }
                AudioRoute.EARPIECE -> { am.setBluetoothScoOn(false); am.stopBluetoothSco(); am.isSpeakerphoneOn = false }
            }
        }
    }

    /** Tell Rust when a Bluetooth output device appears or goes away. */
    internal fun watchAudioDevices() {
        val am = appCtx?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager ?: return
        // SCO and LE headset outputs count as Bluetooth, the same types setRoute picks from.
        val currentBluetooth = am.getDevices(AudioManager.GET_DEVICES_OUTPUTS).any {
            it.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO || it.type == AudioDeviceInfo.TYPE_BLE_HEADSET
        }
        // Only a change is sent, so repeated checks with the same answer produce no inputs.
        if (lastBluetooth != currentBluetooth) {
            lastBluetooth = currentBluetooth
            send(CallInput.AudioDevicesChanged(currentBluetooth))
        }
    }

    private fun setSpeaker(on: Boolean) {
        val am = appCtx?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager ?: return
        // On 31+ pick the communication device; without an earpiece, turning
        // the speaker off clears the device instead.
        var applied = true
        if (Build.VERSION.SDK_INT >= 31) {
            val type = if (on) AudioDeviceInfo.TYPE_BUILTIN_SPEAKER else AudioDeviceInfo.TYPE_BUILTIN_EARPIECE
            val dev = am.availableCommunicationDevices.firstOrNull { it.type == type }
            val ok = dev != null && am.setCommunicationDevice(dev)
            // Example: turning the speaker off on a device with no earpiece clears the
            // communication device and counts as applied. Turning it on with no built-in speaker
            // logs a failure.
            if (!on && dev == null) am.clearCommunicationDevice()
            else applied = ok
        } else {
            // Before API 31 the switch is simply set, and the result is always treated as applied.
            @Suppress("DEPRECATION") run { am.isSpeakerphoneOn = on }
        }
        if (!applied) note("AUDIO route ${if (on) "speaker" else "earpiece"} FAILED")
    }

    /** Take audio focus and MODE_IN_COMMUNICATION for the call, or give both back. */
    private fun callAudioMode(on: Boolean) {
        val am = appCtx?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager ?: return
        if (on) {
            // Request focus only when it isn't held, reusing one request.
            var req = focusRequest
            if (req == null || !focusHeld) {
                if (req == null) {
                    req = AudioFocusRequest.Builder(
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT,
                    )
                        .setAudioAttributes(
                            AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                                .build(),
                        )
                        .setOnAudioFocusChangeListener({ change ->
                            if (change == AudioManager.AUDIOFOCUS_GAIN) {
                                // Focus changes arrive on the main looper. A regain sets
                                // focusHeld, so the next TakeAudioSession does not ask again; any
                                // other change clears it.
                                focusHeld = true; main { note("AUDIO focus regained") }
                            } else {
                                focusHeld = false
                                note("AUDIO focus lost ($change)")
                            }
                        }, Handler(Looper.getMainLooper()))
                        .build()
                }
                // The request is kept whatever the result, so it can be abandoned later. A refusal
                // still switches the mode below.
                val result = am.requestAudioFocus(req)
                val granted = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
                focusHeld = granted
                note("AUDIO focus ${if (granted) "granted" else "REFUSED ($result)"}")
                focusRequest = req
            }
            // The mode is set every time, even when focus was already held.
            am.mode = AudioManager.MODE_IN_COMMUNICATION
        } else {
            am.mode = AudioManager.MODE_NORMAL
            // Giving focus back abandons the stored request and forgets it, so the next session
            // builds a fresh one.
            focusRequest?.let { am.abandonAudioFocusRequest(it) }
            focusRequest = null; focusHeld = false
        }
    }

    /** Run [block] on the main thread. */
    internal fun main(block: () -> Unit): Boolean =
        Handler(Looper.getMainLooper()).post { block() }

    /** STUN, plus TURN when fresh credentials are cached; otherwise fetch them for next time. */
    internal fun iceServers(leg: String): List<PeerConnection.IceServer> {
        // The STUN server always comes first. The leg name only labels the log line.
        val list = mutableListOf(
            PeerConnection.IceServer.builder("stun:relay.app.example:3478").createIceServer()
        )
        val cached = turnCache
        // Credentials are fresh while their expiry is in the future. On a miss this call returns
        // STUN only, and a forced fetch fills the cache for later calls.
        if (cached != null && cached.third > System.currentTimeMillis()) {
            list.add(
                PeerConnection.IceServer.builder("turns:turn.app.example:443?transport=tcp")
                    .setUsername(cached.first).setPassword(cached.second).createIceServer()
            )
        } else {
            note("TURN creds not cached \u2014 STUN only for $leg")
            prefetchTurnCredentials(true)
        }
        return list
    }

    /** Fetch TURN credentials in the background unless fresh ones are cached. */
    fun prefetchTurnCredentials(force: Boolean = false) {
        val cached = turnCache
        // Without force, fresh cached credentials skip the fetch; with force, a fetch always
        // starts.
        if (!force && cached != null && cached.third > System.currentTimeMillis()) return
        // Runs on a plain background thread; turnCache is volatile so the main thread sees the new
        // value.
        Thread {
            runCatching {
                val conn = URL("https://relay.app.example/turn").openConnection() as HttpURLConnection
                conn.connectTimeout = 8000
                conn.readTimeout = 8000
                try {
                    // Each unit of ttl adds 500 ms to the expiry, so a ttl of 600 keeps the
                    // credentials fresh for 300,000 ms. Any read, parse or missing-field error is
                    // swallowed, and the cache stays as it was.
                    val j = JSONObject(conn.inputStream.bufferedReader().use { it.readText() })
                    // Credentials count as fresh for half of their TTL.
                    turnCache = Triple(
                        j.getString("username"), j.getString("password"),
                        System.currentTimeMillis() + j.getLong("ttl") * 500,
                    )
                } finally { conn.disconnect() }
            }
        }.start()
    }
}
