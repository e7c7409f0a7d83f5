package com.prinoza

import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper

import com.prinoza.move.Handover
import com.prinoza.move.HandoverImport

import java.io.File

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

import uniffi.tern_mobile.CallView
import uniffi.tern_mobile.ChannelView
import uniffi.tern_mobile.ConnState
import uniffi.tern_mobile.Digest
import uniffi.tern_mobile.DisappearingView
import uniffi.tern_mobile.MemberRole
import uniffi.tern_mobile.MessageKind
import uniffi.tern_mobile.MessageView
import uniffi.tern_mobile.ModTriageHint
import uniffi.tern_mobile.NeuralDigest
import uniffi.tern_mobile.SavedMessage
import uniffi.tern_mobile.SearchHit
import uniffi.tern_mobile.SidecarAnswer
import uniffi.tern_mobile.SpaceCreated
import uniffi.tern_mobile.SpaceHome
import uniffi.tern_mobile.SpaceObserver
import uniffi.tern_mobile.SpaceProfile
import uniffi.tern_mobile.SpaceView
import uniffi.tern_mobile.StatusView
import uniffi.tern_mobile.SuggestionSet
import uniffi.tern_mobile.TernClient
import uniffi.tern_mobile.ThreadMark
import uniffi.tern_mobile.ThreadView
import uniffi.tern_mobile.TranscriptView
import uniffi.tern_mobile.ViewOnceMedia

/**
 * Singleton bridge to the Rust core. The relay URL is baked in, never asked of
 * the user. StateFlows re-pull from the core when it signals a change.
 */
object TernStore {
    lateinit var client: TernClient
        private set
    private var appCtx: Context? = null
    private val _configured = MutableStateFlow(false)
    val configured: StateFlow<Boolean> = _configured.asStateFlow()

    private val _rooms = MutableStateFlow<List<SpaceView>>(emptyList())
    val rooms: StateFlow<List<SpaceView>> = _rooms.asStateFlow()

    private val _conn = MutableStateFlow(ConnState.IDLE)
    val conn: StateFlow<ConnState> = _conn.asStateFlow()

    /** Call history and the "last seen" cursor for the red-dot badge. */
    private val _calls = MutableStateFlow<List<CallView>>(emptyList())
    val calls: StateFlow<List<CallView>> = _calls.asStateFlow()
    private val _callsSeenAt = MutableStateFlow(0L)
    val callsSeenAt: StateFlow<Long> = _callsSeenAt.asStateFlow()

    private val _revision = MutableStateFlow(0L) // bump to force recompositions
    val revision: StateFlow<Long> = _revision.asStateFlow()

    /** Cross-package migration target advertised by version.json. */
    data class MovedTo(val pkg: String, val url: String, val sha256: String, val versionCode: Int, val versionName: String)

    /** Newest published version; non-null → show "update available". */
    private val _updateAvailable = MutableStateFlow<String?>(null)
    val updateAvailable: StateFlow<String?> = _updateAvailable.asStateFlow()
    /** True when version.json announces a minimum call version above this build. */
    private val _updateRequired = MutableStateFlow(false)
    val updateRequired: StateFlow<Boolean> = _updateRequired.asStateFlow()
    /** Staged, verified APK ready to install (null until the background
     *  download finishes). StateFlow so Settings recomposes when the bytes land. */
    private val _updateReady = MutableStateFlow<File?>(null)
    val updateReady: StateFlow<File?> = _updateReady.asStateFlow()
    /** Download progress so the Settings button can show it. */
    private val _updateDownloading = MutableStateFlow(false)
    val updateDownloading: StateFlow<Boolean> = _updateDownloading.asStateFlow()

    /** The update carrier: a plain direct APK download. */
    val DOWNLOAD_URL = "https://app-vendor.example/android/tern-legacy.apk"
    /** Cross-package migration, as advertised by version.json (null = none). */
    private val _movedTo = MutableStateFlow<MovedTo?>(null)
    val movedTo: StateFlow<MovedTo?> = _movedTo.asStateFlow()

    /**
     * These defaults hold until version.json has been read once.
     */
    @Volatile private var latestUrl = DOWNLOAD_URL
    @Volatile private var latestCode = 0
    /** Remote APK's advertised sha256 from version.json — used to verify the
     *  downloaded bytes, not just archive metadata. */
    @Volatile private var latestSha: String? = null
    /**
     * Written only from maybeNotify. It is held in memory only, so after a process restart the
     * newest message of a room can notify again.
     */
    private val lastNotified = HashMap<String, String>()
    @Volatile private var lastUpdateCheck = 0L
    /** Room the syncing service asked to open (null = none pending). */
    val openRoomRequest = MutableStateFlow<String?>(null)
    /** True while the UI is on screen; background notifications then stay quiet. */
    @Volatile var visible = false

    /** Default channel name. */
    const val GENERAL = "general"

    /** The channel "me" is currently in (remembered per room). */
    fun channelFor(spaceId: String): String =
        appCtx?.getSharedPreferences("tern-ui", 0)?.getString("channel.$spaceId", null) ?: GENERAL

    fun setChannelFor(spaceId: String, channelId: String) {
        // Does nothing before init; apply writes asynchronously.
        appCtx?.getSharedPreferences("tern-ui", 0)?.edit()?.putString("channel.$spaceId", channelId)?.apply()
    }

    /** Alert for an incoming call while the UI is not on screen. */
    fun notifyRing(spaceId: String, from: String) {
        val ctx = appCtx ?: return
        if (visible) return
        // A blank room name gives the generic title.
        val roomName = rooms.value.firstOrNull { it.id == spaceId }?.name?.takeIf { it.isNotEmpty() }
        val title = if (roomName != null) "Incoming call \u00B7 $roomName" else "Incoming call"
        // The "ring-" tag keeps call alerts apart from message notifications, which use the bare
        // spaceId.
        TernSyncService.notifyMessage(ctx, "ring-$spaceId", title, "$from is calling on Tern")
    }

    val relayUrl: String get() = "wss://relay.app-vendor.example"

    // ── Self-update ──────────────────────────────────────────────────────

    /** Fetches version.json at most once per 15 minutes unless [force]. */
    fun checkForUpdate(force: Boolean = false) {
        val now = System.currentTimeMillis()
        if (!force && now - lastUpdateCheck < 15 * 60 * 1000L) return
        // The timestamp is set before the fetch runs, so a failed fetch still uses up the
        // 15-minute window (900,000 ms).
        lastUpdateCheck = now
        Thread {
            // Any failure, from network to a malformed field, ends the check silently and leaves
            // earlier flow values in place.
            runCatching {
                val conn = java.net.URL("https://app-vendor.example/android/version.json")
                    .openConnection() as java.net.HttpURLConnection
                conn.connectTimeout = 5000
                conn.readTimeout = 5000
                val json = try {
                    org.json.JSONObject(conn.inputStream.bufferedReader().use { it.readText() })
                } finally {
                    conn.disconnect()
                }
                // getInt throws when versionCode is missing, so nothing below runs and no flow
                // changes.
                val latest = json.getInt("versionCode")
                latestCode = latest
                // An absent or blank url in version.json falls back to DOWNLOAD_URL.
                latestUrl = json.optString("url", DOWNLOAD_URL).ifBlank { DOWNLOAD_URL }
                // Only a 64-character value is kept, after lowercasing so it can equal sha256Hex
                // output. Any other length, or a missing key, leaves latestSha null, and downloads
                // are then checked by archive metadata alone.
                latestSha = json.optString("sha256", "").lowercase().takeIf { it.length == 64 }
                _updateRequired.value = json.optInt("minCallVersionCode", 0) > BuildConfig.VERSION_CODE
                // Replaced on every successful check. A block that is missing or fails any of the
                // four checks sets null, clearing a previously advertised target.
                _movedTo.value = json.optJSONObject("movedTo")?.let { m ->
                    MovedTo(
                        m.optString("package"), m.optString("url"),
                        m.optString("sha256").lowercase(),
                        m.optInt("versionCode", 0), m.optString("versionName"))
                }?.takeIf {
                    it.pkg == "com.hellotern.app" &&
                        it.url.startsWith("https://app-vendor.example/") &&
                        it.sha256.length == 64 && it.versionCode > 0
                }
                if (latest > BuildConfig.VERSION_CODE) {
                    // getString throws when versionName is missing; latestCode is already updated
                    // by then, but no prefetch starts.
                    _updateAvailable.value = json.getString("versionName")
                    // Runs on this background thread; any actual download goes to a further thread
                    // inside downloadUpdate.
                    prefetchUpdate(latest)
                } else {
                    // Already current — clear any stale card/staged file.
                    _updateAvailable.value = null
                    _updateReady.value = null
                }
            }
        }.start()
    }

    private fun updatesDir(ctx: android.content.Context): File =
        File(ctx.cacheDir, "updates").apply { mkdirs() }

    /** Pre-download the update. Stale downloads for other versions are swept.
     *  Unmetered only — unless the update is required. */
    private fun prefetchUpdate(latest: Int) {
        val ctx = appCtx ?: return
        val dir = updatesDir(ctx)
        val target = File(dir, "tern-$latest.apk")
        // Unless a download is running, removes every file not named exactly tern-<latest>.apk,
        // including .part files.
        if (!_updateDownloading.value) dir.listFiles()?.filter { it.name != target.name }?.forEach { it.delete() }
        val expected = latestSha
        // Already downloaded + verified → surface it as Ready again.
        if (target.exists() && verifyApk(ctx, target, latest)) {
            // Enforce the server-advertised sha256 as well as archive metadata.
            if (expected == null || runCatching { sha256Hex(target) }.getOrNull() == expected) {
                _updateReady.value = target
                return
            }
        }
        target.delete()
        val cm = ctx.getSystemService(android.net.ConnectivityManager::class.java)
        // With no ConnectivityManager the network counts as metered, so only a required update is
        // prefetched.
        val metered = cm?.isActiveNetworkMetered ?: true
        if (metered && !_updateRequired.value) return
        downloadUpdate()
    }

    /** Tapped path — runs regardless of metered. */
    fun downloadUpdate() {
        val ctx = appCtx ?: return
        // The version is read once, so both file names and the verification below use the same
        // value. latestCode is 0 until a check succeeds, which makes this return early.
        val latest = latestCode
        if (latest <= BuildConfig.VERSION_CODE) return
        // Single-flight: taps are inert until the running download lands or fails.
        if (_updateDownloading.value) return
        _updateDownloading.value = true
        Thread {
            // Bytes land under the .part name first, so an interrupted download never sits under
            // the name prefetchUpdate treats as staged.
            val tmp = File(updatesDir(ctx), "tern-$latest.apk.part")
            val final = File(updatesDir(ctx), "tern-$latest.apk")
            runCatching {
                val conn = java.net.URL(latestUrl).openConnection() as java.net.HttpURLConnection
                conn.connectTimeout = 15000
                // The read timeout limits the wait between reads, not the whole transfer.
                conn.readTimeout = 60000
                conn.inputStream.use { input ->
                    java.io.FileOutputStream(tmp).use { input.copyTo(it) }
                }
                conn.disconnect()
                // Pin sha256 when version.json advertised one.
                latestSha?.let { expected ->
                    val actual = sha256Hex(tmp)
                    // require throws IllegalArgumentException; onFailure then deletes tmp, and
                    // nothing is staged.
                    require(actual == expected) { "sha256 mismatch: $actual != $expected" }
                }
                require(verifyApk(ctx, tmp, latest)) { "APK failed verification" }
                // Only verified bytes get the final name.
                final.delete()
                require(tmp.renameTo(final)) { "rename failed" }
                _updateReady.value = final
            }.onFailure {
                android.util.Log.w("TernUpdate", "download failed: $it")
                tmp.delete()
            }
            // runCatching catches every Throwable, so this reset runs after both success and
            // failure, and taps work again.
            _updateDownloading.value = false
        }.start()
    }

    internal fun sha256Hex(f: File): String {
        val d = java.security.MessageDigest.getInstance("SHA-256")
        // Hashes in 64 KiB chunks (1 shl 16 = 65,536 bytes), so the APK is never held in memory
        // whole.
        f.inputStream().use { val buf = ByteArray(1 shl 16); while (true) { val n = it.read(buf); if (n < 0) break; d.update(buf, 0, n) } }
        // Each byte becomes two lowercase hex digits; negative bytes format as their unsigned
        // value, so 0xFF gives "ff". SHA-256 has 32 bytes, giving the 64 characters that the length
        // checks on latestSha and movedTo.sha256 in checkForUpdate expect.
        return d.digest().joinToString("") { "%02x".format(it) }
    }

    /**
     * Accepts only an APK with this app's package name, the expected version
     * code and (API 28+) the same signing certificates as the running app.
     */
    private fun verifyApk(ctx: android.content.Context, apk: File, expectedVersion: Int): Boolean {
        // Any exception while reading the archive or the installed package counts as a failed
        // verification.
        return runCatching {
            val pm = ctx.packageManager
            if (android.os.Build.VERSION.SDK_INT < 28) {
                // SigningInfo needs API 28; older devices check identity and version only.
                @Suppress("DEPRECATION")
                val pa = pm.getPackageArchiveInfo(apk.path, 0) ?: return false
                @Suppress("DEPRECATION") val code = pa.versionCode
                pa.packageName == ctx.packageName && code == expectedVersion
            } else {
                val pa = pm.getPackageArchiveInfo(apk.path, Handover.archiveSignerFlags()) ?: return false
                if (pa.packageName != ctx.packageName) return false
                // Only the low 32 bits of longVersionCode are compared against expectedVersion.
                if (pa.longVersionCode.toInt() != expectedVersion) return false
                val installed = pm.getPackageInfo(ctx.packageName,
                    PackageManager.GET_SIGNING_CERTIFICATES).signingInfo?.apkContentsSigners
                    ?: emptyArray()
                val candidate = pa.signingInfo?.apkContentsSigners ?: emptyArray()
                val ours = installed.map { it.toCharsString() }.toSet()
                val theirs = candidate.map { it.toCharsString() }.toSet()
                // Signers are compared as sets of encoded strings, so order and duplicates do not
                // matter. An empty installed set rejects every candidate, so two failed signer
                // lookups can never count as a match.
                ours.isNotEmpty() && ours == theirs
            }
        }.getOrDefault(false)
    }

    fun installUpdate(ctx: android.content.Context) {
        val apk = _updateReady.value
        // With nothing staged, the install tap starts a download instead.
        if (apk == null || !apk.exists()) { downloadUpdate(); return }
        // Without the unknown-sources grant the installer declines silently,
        // so send the user to that setting first.
        if (!ctx.packageManager.canRequestPackageInstalls()) {
            ctx.startActivity(
                android.content.Intent(
                    android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                    android.net.Uri.parse("package:${ctx.packageName}"))
                    .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK))
            return
        }
        // getUriForFile throws unless a provider with this authority is declared and covers the
        // updates cache directory.
        val uri = androidx.core.content.FileProvider.getUriForFile(
            ctx, "${ctx.packageName}.fileprovider", apk)
        ctx.startActivity(android.content.Intent(android.content.Intent.ACTION_VIEW)
            .setDataAndType(uri, "application/vnd.android.package-archive")
            .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK or android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION))
    }

    /**
     * Guards direct client access; touching client before init throws
     * UninitializedPropertyAccessException.
     */
    val ready: Boolean get() = ::client.isInitialized

    // ── Lifecycle ────────────────────────────────────────────────────────

    @Volatile private var started = false

    /**
     * Bring the core up for this process — idempotent, and never on a frozen
     * handover or (unless [forImport]) a pending import. [startSyncNow] false
     * opens the client without connecting to the relay.
     */
    @Synchronized
    fun init(context: android.content.Context, startSyncNow: Boolean = true, forImport: Boolean = false) {
        // Runs under the object's lock, so concurrent callers cannot build two clients. started is
        // never reset here, so a second init in the same process is always a no-op.
        if (started) return
        // Nothing boots the core while a device-transfer handover is in flight.
        if (Handover.isFrozen(context)) return
        // Only the import path may pass while an import is pending.
        if (!forImport && HandoverImport.pending(context)) return
        // started is set only after both handover gates pass, so an init refused during a freeze
        // or pending import can succeed on a later call.
        started = true
        // Keeps the application context, so the singleton never pins an Activity.
        appCtx = context.applicationContext
        val dir = File(context.filesDir, "tern").absolutePath
        // Loaded before the client exists, under the same key markCallsSeen writes.
        _callsSeenAt.value = appCtx?.getSharedPreferences("tern-ui", 0)?.getLong("callsSeenAt", 0L) ?: 0L
        client = TernClient(dir)
        CallManager.init(context)
        // The observer is attached before the first refresh, so changes that happen during startup
        // still reach the flows.
        client.subscribe(Observer)
        _configured.value = client.isConfigured()
        // With no identity yet, sync waits for setup() or beginSync.
        if (_configured.value && startSyncNow) startSync()
        // Runs even without sync, so the flows show local state.
        refresh()
    }

    /** Start sync, but only if the core is up and an identity exists. */
    fun beginSync() {
        if (ready && _configured.value) startSync()
    }

    private fun startSync() {
        val ctx = appCtx ?: return
        // Nothing connects on a frozen handover.
        if (Handover.isFrozen(ctx)) return
        // A failed start is swallowed; conn shows the core's state on the next refresh.
        runCatching { client.startSync(relayUrl) }
    }

    /** (deviceFingerprint, spaces, messages) — device-check page. */
    fun handoverSnapshot(): Triple<String, Int, Int> {
        val fp = runCatching { client.myIdentityCard().fingerprint }.getOrDefault("")
        // Active and vaulted rooms together, each room once.
        val all = runCatching { client.spaces() + client.vaultedSpaces() }
            .getOrDefault(emptyList())
            .distinctBy { it.id }
        var msgs = 0
        // Uses client.channels directly, so unlike channels() voice rooms are counted too. A
        // channel whose messages fail adds 0.
        for (r in all) for (c in runCatching { client.channels(r.id) }.getOrDefault(emptyList()))
            msgs += runCatching { client.channelMessages(r.id, c.id).size }.getOrDefault(0)
        return Triple(fp, all.size, msgs)
    }

    fun setup(name: String): Boolean {
        val ok = runCatching { client.setup(name) }.isSuccess
        // configured flips before sync starts, and refresh then picks up the new state.
        if (ok) { _configured.value = true; startSync(); refresh() }
        return ok
    }

    val displayName: String get() = client.displayName()

    // ── Spaces ───────────────────────────────────────────────────────────

    fun createRoom(name: String): SpaceCreated? = runCatching { client.createSpace(name) }.getOrNull().also { refresh() }

    fun joinRoom(name: String, code: String) = runCatching { client.joinSpace(name, code) }.also { refresh() }

    fun leaveRoom(id: String) { runCatching { client.leaveSpace(id) }; refresh() }

    /** Member names of a room; empty on failure. */
    fun members(spaceId: String): List<String> =
        runCatching { client.members(spaceId) }.getOrDefault(emptyList())

    /** File a moderation report on a message. */
    fun reportMessage(
        spaceId: String,
        messageId: String,
        reason: String,
        channelId: String = channelFor(spaceId),
    ): Boolean =
        runCatching { client.reportMessage(spaceId, channelId, messageId, reason) }.isSuccess

    /** Block a member in a room. */
    fun block(spaceId: String, member: String) {
        runCatching { client.blockMember(spaceId, member) }; refresh()
    }

    /** Remove a block. */
    fun unblock(spaceId: String, member: String) {
        runCatching { client.unblockMember(spaceId, member) }; refresh()
    }

    /** Clear a space from this device only. */
    fun clearForMe(spaceId: String): UInt? = runCatching { client.clearSpaceForMe(spaceId) }.getOrNull().also { refresh() }

    /** Mute / unmute a room's notifications. */
    fun setMuted(spaceId: String, muted: Boolean) {
        runCatching { client.setMuted(spaceId, muted) }; refresh()
    }

    /** My note for a space; empty on failure. */
    fun noteText(spaceId: String): String =
        runCatching { client.noteText(spaceId) }.getOrDefault("")

    /** Replace a space's note. */
    fun noteReplace(spaceId: String, text: String) {
        runCatching { client.noteReplace(spaceId, text) }
    }

    /** Archive or restore a group; [onDone] runs once it is done. */
    fun setVaulted(spaceId: String, vaulted: Boolean, onDone: () -> Unit = {}) {
        runCatching { client.setVaulted(spaceId, vaulted) }; refresh(); onDone()
    }

    /**
     * Opens a hidden room: the root is asked to open it once the app's device check confirms it's
     * the user. The check runs every time, [again] too (the list it was opened from was unlocked
     * already). A cancel or an error leaves it closed.
     */
    fun requestVaultUnlock(spaceId: String, again: Boolean) {
        AppLockController.confirm("Hidden rooms") { ok -> if (ok) openRoomRequest.value = spaceId }
    }

    /** Archived groups. */
    fun vaultedSpaces(): List<SpaceView> =
        runCatching { client.vaultedSpaces() }.getOrDefault(emptyList())

    /** Set invite lifetime and single-use; true on success. */
    fun setInviteRules(spaceId: String, ttlMs: Long, oneUse: Boolean): Boolean =
        runCatching { client.setInviteRules(spaceId, ttlMs, oneUse) }.isSuccess.also { refresh() }

    fun setSpacePinned(spaceId: String, pinned: Boolean) {
        runCatching { client.setSpacePinned(spaceId, pinned) }; refresh()
    }

    fun markUnread(spaceId: String) {
        runCatching { client.markUnread(spaceId) }; refresh()
    }

    fun removeMember(spaceId: String, member: String): Boolean =
        runCatching { client.removeMember(spaceId, member) }.isSuccess.also { refresh() }

    fun blocked(spaceId: String): List<String> =
        runCatching { client.blockedMembers(spaceId) }.getOrDefault(emptyList())

    /** Room profiles keyed by member. */
    fun spaceProfiles(spaceId: String): Map<String, SpaceProfile> =
        runCatching { client.spaceProfiles(spaceId) }.getOrDefault(emptyList()).associateBy { it.member }

    fun attachmentPath(attachmentId: String): String? =
        runCatching { client.attachmentPathFor(attachmentId) }.getOrNull()

    fun setMyAvatar(spaceId: String, jpeg: ByteArray) {
        runCatching { client.setMyAvatar(spaceId, jpeg) }; refresh()
    }

    fun setRoomPhoto(spaceId: String, jpeg: ByteArray) =
        runCatching { client.setRoomPhoto(spaceId, jpeg) }.also { refresh() }

    fun clearRoomPhoto(spaceId: String) =
        runCatching { client.clearRoomPhoto(spaceId) }.also { refresh() }

    // ── Statuses ─────────────────────────────────────────────────────────

    fun activeStatuses(spaceId: String): List<StatusView> =
        runCatching { client.activeStatuses(spaceId) }.getOrDefault(emptyList())

    fun postTextStatus(spaceId: String, text: String, background: String) {
        runCatching { client.postTextStatus(spaceId, text, background, "bold") }; refresh()
    }

    fun postPhotoStatus(spaceId: String, jpeg: ByteArray, caption: String) {
        runCatching { client.postMediaStatus(spaceId, "image/jpeg", jpeg, caption, 0L) }; refresh()
    }

    /** Statuses live in the "status" channel. */
    fun deleteStatus(spaceId: String, statusId: String) {
        runCatching { client.deleteMessageIn(spaceId, "status", statusId) }; refresh()
    }

    fun viewStatus(spaceId: String, statusId: String) {
        runCatching { client.viewStatus(spaceId, statusId) }
    }

    // ── Channels ─────────────────────────────────────────────────────────

    /** Text channels of a room; voice rooms are left out. */
    fun channels(spaceId: String): List<ChannelView> {
        // If voice rooms cannot be listed, the set is empty and every channel is returned.
        val voiceIds = runCatching { client.voiceRooms(spaceId) }.getOrDefault(emptyList()).map { it.id }.toSet()
        return runCatching { client.channels(spaceId) }.getOrDefault(emptyList()).filter { it.id !in voiceIds }
    }

    /**
     * An unknown role reads as MEMBER, so canModerate is false when the core fails.
     */
    fun myRole(spaceId: String): MemberRole = runCatching { client.myRole(spaceId) }.getOrDefault(MemberRole.MEMBER)

    /** Any role above a plain member may moderate. */
    fun canModerate(spaceId: String): Boolean = myRole(spaceId) != MemberRole.MEMBER

    /** User-created channel; a failed Result when the core refuses. */
    fun createChannel(spaceId: String, name: String) =
        runCatching { client.createChannel(spaceId, name) }.also { refresh() }

    /** Rename a channel; a failed Result when the core refuses. */
    fun renameChannel(spaceId: String, channelId: String, name: String) =
        runCatching { client.renameChannel(spaceId, channelId, name) }.also { refresh() }

    fun channelMessages(spaceId: String, channelId: String): List<MessageView> =
        runCatching { client.channelMessages(spaceId, channelId) }.getOrDefault(emptyList())

    // ── Messages ─────────────────────────────────────────────────────────

    fun messages(spaceId: String): List<MessageView> =
        runCatching { client.messages(spaceId) }.getOrDefault(emptyList())

    fun sendPhoto(spaceId: String, jpeg: ByteArray, channelId: String = channelFor(spaceId)) {
        runCatching { client.sendAttachmentIn(spaceId, channelId, "image/jpeg", jpeg, 0L) }; refresh()
    }

    /** True = sent; false = over the plan's upload cap or the send failed. */
    fun sendVideo(spaceId: String, bytes: ByteArray, durationMs: Long, channelId: String = channelFor(spaceId)): Boolean {
        // Falls back to 64 MiB (64 shl 20 = 67,108,864 bytes) when the plan cannot be read. The
        // check runs before any send.
        val ceiling = runCatching { client.plan().uploadMaxBytes }.getOrDefault(64L shl 20)
        if (bytes.size > ceiling) return false
        val r = runCatching { client.sendAttachmentIn(spaceId, channelId, "video/mp4", bytes, durationMs) }; refresh()
        return r.isSuccess
    }

    /** The room's home view. */
    fun spaceHome(spaceId: String): SpaceHome? =
        runCatching { client.spaceHome(spaceId) }.getOrNull()

    /** Send a reply to [replyTo]. Blank bodies are ignored. */
    fun sendReply(spaceId: String, body: String, replyTo: String, channelId: String = channelFor(spaceId)) {
        // The trimmed text is what gets sent, not the raw body.
        val text = body.trim()
        if (text.isEmpty()) return
        runCatching { client.sendReplyIn(spaceId, channelId, text, replyTo) }; refresh()
    }

    /** Re-send a message into another room + channel. */
    fun forward(
        fromSpace: String,
        messageId: String,
        toSpace: String,
        toChannel: String = "general",
        fromChannel: String = channelFor(fromSpace),
    ) {
        runCatching { client.forwardMessage(fromSpace, fromChannel, messageId, toSpace, toChannel) }
        refresh()
    }

    /** Pin or unpin a message in the given channel (defaults to the current one). */
    fun setPinned(spaceId: String, messageId: String, pinned: Boolean, channelId: String = channelFor(spaceId)): Boolean {
        // refresh runs whether the pin succeeded or not.
        val r = runCatching { if (pinned) client.pinMessage(spaceId, channelId, messageId) else client.unpinMessage(spaceId, channelId, messageId) }
        refresh()
        return r.isSuccess
    }

    /** Pinned messages in the channel. Empty when none. */
    fun pinnedMessages(spaceId: String, channelId: String = channelFor(spaceId)): List<MessageView> =
        runCatching { client.pinnedMessages(spaceId, channelId) }.getOrDefault(emptyList())

    /** Star / unstar a message. */
    fun setStarred(spaceId: String, messageId: String, starred: Boolean) {
        runCatching { client.setStarred(spaceId, messageId, starred) }; refresh()
    }

    /** Starred messages across all rooms. Empty when none. */
    fun savedMessages(): List<SavedMessage> =
        runCatching { client.savedMessages() }.getOrDefault(emptyList())

    /** Search, optionally narrowed to one space; at most 30 hits. */
    fun search(query: String, spaceId: String?): List<SearchHit> =
        runCatching { client.search(query, spaceId, 30u) }.getOrDefault(emptyList())

    /** Whether search runs semantically; false on failure. */
    fun searchIsSemantic(): Boolean = runCatching { client.searchIsSemantic() }.getOrDefault(false)

    /** The channel's disappearing-message setting, or null on failure. */
    fun disappearing(spaceId: String, channelId: String = channelFor(spaceId)): DisappearingView? =
        runCatching { client.disappearing(spaceId, channelId) }.getOrNull()

    /** Set the channel's disappearing timer (ms). */
    fun setDisappearing(spaceId: String, ttlMs: Long, channelId: String = channelFor(spaceId)): Boolean =
        runCatching { client.setDisappearing(spaceId, channelId, ttlMs) }.isSuccess.also { refresh() }

    /** Send a file. Returns null on success, or the core's error text on failure. */
    fun sendFile(spaceId: String, name: String, mime: String, bytes: ByteArray, channelId: String = channelFor(spaceId)): String? {
        val err = runCatching { client.sendFileIn(spaceId, channelId, name, mime, bytes) }.exceptionOrNull()
        refresh()
        // A failure without a message still gives the caller non-null text, so null stays reserved
        // for success.
        return err?.let { it.message ?: "That file could not be sent." }
    }

    /** Send a view-once photo/video. */
    fun sendViewOnce(spaceId: String, bytes: ByteArray, mime: String = "image/jpeg", durationMs: Long = 0L, channelId: String = channelFor(spaceId)) {
        runCatching { client.sendViewOnceIn(spaceId, channelId, mime, bytes, durationMs) }; refresh()
    }

    fun openViewOnce(spaceId: String, messageId: String, channelId: String = channelFor(spaceId)): ViewOnceMedia? =
        runCatching { client.openViewOnce(spaceId, channelId, messageId) }.getOrNull()

    /** Photo with a caption. */
    fun sendPhotoCaptioned(spaceId: String, jpeg: ByteArray, caption: String, channelId: String = channelFor(spaceId)) {
        runCatching { client.sendCaptionedAttachmentIn(spaceId, channelId, "image/jpeg", jpeg, 0L, caption) }; refresh()
    }

    /** Send a sticker. */
    fun sendSticker(spaceId: String, png: ByteArray, channelId: String = channelFor(spaceId)) {
        runCatching { client.sendAttachmentIn(spaceId, channelId, "image/png+sticker", png, 0L) }; refresh()
    }

    fun sendVoice(spaceId: String, m4a: ByteArray, durationMs: Long, channelId: String = channelFor(spaceId)) {
        runCatching { client.sendAttachmentIn(spaceId, channelId, "audio/m4a", m4a, durationMs) }; refresh()
    }

    /** A poll goes out as a normal message body. */
    fun sendPoll(spaceId: String, body: String, channelId: String = channelFor(spaceId)): Boolean =
        runCatching { client.sendMessageIn(spaceId, channelId, body) }.isSuccess.also { refresh() }

    fun send(spaceId: String, body: String, channelId: String = channelFor(spaceId)) {
        val text = body.trim()
        if (text.isEmpty()) return
        runCatching { client.sendMessageIn(spaceId, channelId, text) }; refresh()
    }

    fun editMessage(spaceId: String, messageId: String, newBody: String, channelId: String = channelFor(spaceId)): Boolean {
        val text = newBody.trim()
        if (text.isEmpty()) return false
        val r = runCatching { client.editMessageIn(spaceId, channelId, messageId, text) }
        refresh()
        return r.isSuccess
    }

    fun hide(spaceId: String, messageId: String) {
        runCatching { client.hideMessage(spaceId, messageId) }; refresh()
    }

    fun markRead(spaceId: String, channelId: String = channelFor(spaceId)) {
        runCatching { client.markReadIn(spaceId, channelId) }
    }

    fun delete(spaceId: String, messageId: String, channelId: String = channelFor(spaceId)) {
        runCatching { client.deleteMessageIn(spaceId, channelId, messageId) }; refresh()
    }

    fun react(spaceId: String, messageId: String, emoji: String, channelId: String = channelFor(spaceId)) {
        runCatching { client.toggleReactionIn(spaceId, channelId, messageId, emoji) }; refresh()
    }

    fun recentEmoji(limit: Int = 24): List<String> =
        runCatching { client.recentEmoji(limit.toUInt()) }.getOrDefault(emptyList()).map { it.emoji }

    fun recordEmojiUse(emoji: String) {
        runCatching { client.recordEmojiUse(emoji) }
    }

    fun clearRecentEmoji() {
        runCatching { client.clearRecentEmoji() }
    }

    /** The emoji picker's default skin tone modifier ("" = none); kept on this phone only. */
    val skinTone: String
        get() = appCtx?.getSharedPreferences("tern-ui", 0)?.getString("skinTone", "") ?: ""

    fun setSkinTone(modifier: String) {
        appCtx?.getSharedPreferences("tern-ui", 0)?.edit()?.putString("skinTone", modifier)?.apply()
    }

    // ── Threads ──────────────────────────────────────────────────────────

    /** Thread marks keyed by message id. */
    fun threadMarks(spaceId: String, channelId: String, ids: List<String>): Map<String, ThreadMark> {
        // An empty id list skips the core call.
        if (ids.isEmpty()) return emptyMap()
        return runCatching { client.threadMarks(spaceId, channelId, ids) }.getOrDefault(emptyList())
            .associateBy { it.messageId }
    }

    fun threadLatest(spaceId: String, channelId: String, rootId: String, limit: Int): ThreadView? =
        runCatching { client.threadLatest(spaceId, channelId, rootId, limit.toUInt()) }.getOrNull()

    fun threadPage(spaceId: String, channelId: String, rootId: String, start: Int, limit: Int): ThreadView? =
        runCatching { client.threadPage(spaceId, channelId, rootId, start.toUInt(), limit.toUInt()) }.getOrNull()

    /** Blank bodies succeed without sending. */
    fun sendThreadReply(
        spaceId: String, channelId: String, rootId: String, body: String, replyTo: String? = null,
    ): Result<Unit> {
        val text = body.trim()
        // No core call and no refresh happen for a blank body.
        if (text.isEmpty()) return Result.success(Unit)
        return runCatching { client.sendThreadReply(spaceId, channelId, rootId, text, replyTo) }.map { }.also { refresh() }
    }

    /**
     * 60 is used when the core cannot report its page size.
     */
    fun threadPageSize(): Int = runCatching { client.threadPageSize().toInt() }.getOrDefault(60)

    // ── Typing ───────────────────────────────────────────────────────────

    fun typing(spaceId: String) {
        runCatching { client.notifyTyping(spaceId) }
    }

    fun typingUsers(spaceId: String): List<String> =
        runCatching { client.typingUsers(spaceId) }.getOrDefault(emptyList())

    // ── Digest / AI ──────────────────────────────────────────────────────

    fun digest(spaceId: String, channelId: String = channelFor(spaceId)): Digest? =
        runCatching { client.catchMeUpIn(spaceId, channelId) }.getOrNull()

    /** The stored transcript for a voice note, or null. */
    fun transcriptFor(messageId: String): TranscriptView? =
        runCatching { client.transcriptFor(messageId) }.getOrNull()

    /** Transcribe a voice note on-device, in [language]. Fails if the note
     *  cannot be decoded or transcription throws. */
    fun transcribe(
        spaceId: String, channelId: String, messageId: String, path: String, language: String,
    ) = runCatching {
        val pcm = VoiceDecode.toPcm16(path)
            ?: error("could not decode this voice note")
        client.transcribeVoiceNote(spaceId, channelId, messageId, language, pcm)
    }.also { refresh() }

    /**
     * Ask the on-device model for a digest of this room/channel. Null on
     * failure; call only when [neuralReady].
     */
    fun digestNeural(spaceId: String, channelId: String = channelFor(spaceId)): NeuralDigest? =
        runCatching { client.catchMeUpNeuralIn(spaceId, channelId, ModelDownload.path()) }
            .getOrNull()
            // Record the measured decode speed.
            .also { out -> out?.let { if (it.tokensPerSecond > 0) ModelDownload.lastTokensPerSecond = it.tokensPerSecond } }

    /** Grounded Q&A over the on-device model. Null on failure. */
    fun ask(spaceId: String, channelId: String, question: String): SidecarAnswer? =
        runCatching { client.sidecarAsk(spaceId, channelId, question, ModelDownload.path()) }.getOrNull()

    /** Reply suggestions for this channel, on-device. Null on failure. */
    fun suggestReplies(spaceId: String, channelId: String): SuggestionSet? =
        runCatching { client.suggestReplies(spaceId, channelId, ModelDownload.path()) }.getOrNull()
            .also { out -> out?.let { if (it.tokensPerSecond > 0) ModelDownload.lastTokensPerSecond = it.tokensPerSecond } }

    /** Model note for a moderation report; the model path is passed only when
     *  the model is ready. Null on failure. */
    fun moderationAiNote(spaceId: String, reportId: String): ModTriageHint? =
        runCatching {
            // An empty path is passed when the model is not ready.
            client.moderationAiNote(spaceId, reportId, if (neuralReady) ModelDownload.path() else "")
        }.getOrNull()

    /** Tell the core to abandon its current sidecar run. */
    fun cancelSidecar() {
        runCatching { client.cancelSidecar() }
    }

    /** Pull current state from the core into the flows. */
    fun refresh() {
        // This call is not wrapped, so refresh throws if the core fails here or if client is not
        // yet initialized. The Observer wraps refresh in runCatching for that reason; other
        // callers must only run after init.
        _conn.value = client.connectionState()
        _rooms.value = runCatching { client.spaces() }.getOrDefault(emptyList())
        _calls.value = runCatching { client.calls() }.getOrDefault(emptyList())
        // StateFlow drops a value equal to the current one, so unchanged lists would not emit. The
        // revision counter always changes, so collectors rerun after every refresh.
        _revision.value++
    }

    /**
     * Notify about the newest message of a room while the UI is not on screen.
     * Muted rooms stay quiet unless the message mentions me or @all; each
     * message is notified once.
     */
    fun maybeNotify(spaceId: String) {
        val ctx = appCtx ?: return
        if (visible) return
        // Voice rooms are excluded here, so their messages never notify.
        val roomChannels = channels(spaceId)
        if (roomChannels.isEmpty()) return
        // Newest message across every channel.
        val newest = roomChannels
            .mapNotNull { ch -> channelMessages(spaceId, ch.id).lastOrNull()?.let { ch to it } }
            .maxByOrNull { (_, m) -> m.sentAt } ?: return
        val newestCh = newest.first
        val last = newest.second
        if (last.mine || last.deleted) return
        // Only mentions or unmuted rooms ring the bell.
        val mention = last.body.contains("@" + displayName) || last.body.contains("@all")
        // A room missing from the list counts as unmuted.
        if (!mention && (_rooms.value.firstOrNull { it.id == spaceId }?.muted == true)) return
        if (lastNotified[spaceId] == last.id) return
        // The id is recorded before the room lookup, so a message is marked even if no
        // notification follows.
        lastNotified[spaceId] = last.id
        val room = _rooms.value.firstOrNull { it.id == spaceId } ?: return
        // Photo, voice and video labels need a non-empty attachmentPath; without one the body text
        // is shown. FILE is labelled either way.
        val preview = when {
            last.attachmentPath.isNotEmpty() && last.kind == MessageKind.PHOTO -> "📷 Photo"
            last.attachmentPath.isNotEmpty() && last.kind == MessageKind.VOICE -> "🎤 Voice note"
            last.attachmentPath.isNotEmpty() && last.kind == MessageKind.VIDEO -> "🎦 Video"
            last.kind == MessageKind.FILE -> "📄 ${last.file?.name ?: "File"}"
            else -> last.body.take(80)
        }
        // The default channel shows the room name alone; other channels append "· #name".
        val title = if (newestCh.isDefault) room.name else "${room.name} · #${newestCh.name}"
        TernSyncService.notifyMessage(ctx, spaceId, title, "${last.author}: $preview")
    }

    fun markCallsSeen() {
        val now = System.currentTimeMillis()
        _callsSeenAt.value = now
        appCtx?.getSharedPreferences("tern-ui", 0)?.edit()?.putLong("callsSeenAt", now)?.apply()
    }

    /** True when the engine is built in and the model is downloaded. */
    val neuralReady: Boolean
        get() = neuralEngineAvailable && ModelDownload.present()

    val neuralEngineAvailable: Boolean
        get() = runCatching { client.neuralEngineAvailable() }.getOrDefault(false)

    // ── Observer (core → UI) ─────────────────────────────────────────────

    private object Observer : SpaceObserver {
        // The core's callbacks are posted to this handler, so refresh, notify and pump run on the
        // main thread, in that order.
        private val main = Handler(Looper.getMainLooper())

        override fun onSpaceChanged(spaceId: String) {
            main.post {
                // Each step has its own runCatching, so a failing refresh does not skip the
                // notification or the call pump.
                runCatching { refresh() }.onFailure { t -> diag("refresh", t) }
                runCatching { maybeNotify(spaceId) }.onFailure { t -> diag("notify", t) }
                runCatching { CallManager.pump(spaceId) }.onFailure { t -> diag("pump", t) }
            }
        }

        // Record failures in the core's call notes instead of swallowing them.
        private fun diag(step: String, t: Throwable) {
            // The message is cut to 140 characters, and a failing callNote is itself swallowed.
            runCatching { client.callNote("OBSERVER $step FAILED: ${t.javaClass.simpleName}: ${t.message?.take(140)}") }
        }
    }
}
