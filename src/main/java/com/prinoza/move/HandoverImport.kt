package com.prinoza.move

import android.content.ContentProviderClient
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.os.Process
import android.os.StatFs
import android.system.ErrnoException
import android.system.OsConstants
import android.text.format.Formatter
import android.util.Log
import com.prinoza.TernStore
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.Properties
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Brings the chats of the old Tern app on this phone into this one:
 *
 *  freeze the old app -> copy its files into a staging directory (each
 *  hash-verified) -> swap them in under a journal -> verify the identity ->
 *  tell the old app the move completed.
 *
 * The journal records the swap so an interrupted apply can be undone or
 * finished at the next start.
 */
object HandoverImport {

  data class Status(
    val hasData: Boolean,
    val fingerprint: String,
    val spaces: Int,
    val messages: Int,
    val moved: Boolean,
    val completed: Boolean,
    val coreRunning: Boolean,
    val versionCode: Int,
    val bytes: Long,
    /** Whether the old app reports its private files as deleted. */
    val wiped: Boolean,
  )

  sealed class Phase {
    object Nothing : Phase()
    object Idle : Phase()
    /** A different identity's chats are waiting; [legacyPaused] flags that the
     * old app already froze. */
    data class Conflict(val oldSpaces: Int, val oldMessages: Int, val legacyPaused: Boolean = false) : Phase()
    data class Working(val step: String, val done: Int = 0, val total: Int = 0) : Phase()
    data class Done(
      val spaces: Int, val messages: Int, val files: Int, val notes: List<String>,
      val wanted: Int = -1, val unreadable: List<String> = emptyList(), val keepLegacy: Boolean = false,
    ) : Phase()
    data class Failed(
      val why: String,
      /** Whether starting fresh is offered instead of retrying. */
      val canStartFresh: Boolean = false,
      /** The old app froze and still holds its copy: tapping Retry (after
       *  fixing the cause) is the path back. */
      val legacyPaused: Boolean = false,
      /** The import needs more free space than the phone has. */
      val spaceShort: Boolean = false,
    ) : Phase()
    /** The old app is installed but too old to hand over its chats. */
    data class LegacyTooOld(val installedVersion: String) : Phase()
  }

  /** A failure the user is told about, with what the UI may offer next. */
  class MoveError(
    msg: String,
    val canStartFresh: Boolean = false,
    val legacyPaused: Boolean = false,
    val spaceShort: Boolean = false,
  ) : Exception(msg)

  private val _recheck = MutableStateFlow(0)
  /** Bumped by [requestRecheck] so observers re-check the move state. */
  val recheck = _recheck.asStateFlow()
  fun requestRecheck() { _recheck.value += 1 }

  /** Thrown by the test hook to simulate the process dying mid-move; it is
   *  passed through untouched. */
  class SimulatedProcessDeath : Error("simulated process death (test)")

  private val _phase = MutableStateFlow<Phase>(Phase.Idle)
  val phase = _phase.asStateFlow()

  const val D_NOTHING = "nothing"
  const val D_DECLINED = "declined"
  /** Declined while the old app was frozen for a move that never finished. */
  const val D_DEFERRED_FROZEN = "deferred-frozen"
  const val D_DONE = "done"
  const val D_FRESH_LEGACY_TOO_OLD = "nothing-legacy-too-old"
  private const val J_APPLYING = "applying"
  private const val J_VERIFIED = "verified"
  /** Decisions after which a waiting conflict is offered again. */
  private val REASK = setOf<String?>(null, D_DEFERRED_FROZEN, D_FRESH_LEGACY_TOO_OLD)

  /** Whether this app already has its own conversation data. */
  fun ownDataExists(ctx: Context): Boolean =
    File(ctx.filesDir, "tern/config.json").exists()

  private fun decisionFile(ctx: Context) = File(ctx.filesDir, "move-decision")
  private fun failedFile(ctx: Context) = File(ctx.filesDir, "move-failed.txt")
  private fun doneFile(ctx: Context) = File(ctx.filesDir, "move-done.properties")
  fun stagingDir(ctx: Context) = File(ctx.filesDir, "move-staging")
  private fun applyMarker(ctx: Context) = File(stagingDir(ctx), "APPLY")
  private fun prefsBackupDir(ctx: Context) = File(ctx.filesDir, "move-prefs-before")
  fun journalFile(ctx: Context) = File(ctx.filesDir, "move-applying")

  /** Free bytes at a directory; replaceable. */
  @Volatile var freeSpace: (File) -> Long = {
    StatFs(it.absolutePath).availableBytes
  }

  // --- Decision state ---

  fun decision(ctx: Context): String? =
    runCatching { decisionFile(ctx).readText().trim() }.getOrNull()

  private fun decide(ctx: Context, d: String) {
    // Written atomically so a crash never leaves a torn decision.
    MoveManifest.writeFileAtomic(decisionFile(ctx), d.toByteArray())
  }

  fun lastFailure(ctx: Context): String? =
    runCatching { failedFile(ctx).readText() }.getOrNull()

  /** Whether the finished move asked to keep the old app's copy. */
  fun keepLegacy(ctx: Context): Boolean = File(ctx.filesDir, "move-keep-legacy").exists()

  /** The user leaves the summary: remove the done marker and return to idle. */
  fun acknowledgeDone(ctx: Context) {
    doneFile(ctx).delete()
    _phase.value = Phase.Idle
  }

  /** The summary of the finished move, read back from the done file. */
  fun doneSummary(ctx: Context): Phase.Done? = runCatching {
    val p = Properties()
    doneFile(ctx).inputStream().use { p.load(it) }
    Phase.Done(
      spaces = p.getProperty("spaces", "0").toInt(),
      messages = p.getProperty("messages", "0").toInt(),
      files = p.getProperty("files", "0").toInt(),
      notes = p.getProperty("notes", "").split('|').filter { it.isNotBlank() },
      wanted = p.getProperty("wanted", "-1").toInt(),
      unreadable = p.getProperty("unreadable", "").split('|').filter { it.isNotBlank() },
      keepLegacy = p.getProperty("keepLegacy", "false").toBoolean(),
    )
  }.getOrNull()

  // --- Opening the door ---

  /** The provider answering for the old authority must belong to the old
   *  package, run under its uid and share our signer; anything else is
   *  refused and nothing crosses. */
  private fun requireLegacyOwner(ctx: Context) {
    val pm = ctx.packageManager
    val provider = runCatching {
      if (Build.VERSION.SDK_INT >= 33)
        pm.resolveContentProvider(Handover.LEGACY_AUTHORITY, PackageManager.ComponentInfoFlags.of(0))
      else @Suppress("DEPRECATION") pm.resolveContentProvider(Handover.LEGACY_AUTHORITY, 0)
    }.getOrNull() ?: throw MoveError(unreachableMessage(ctx))
    val uid = runCatching { pm.getApplicationInfo(Handover.LEGACY_PACKAGE, 0).uid }.getOrNull()
    val ok = provider.packageName == Handover.LEGACY_PACKAGE &&
      uid != null && provider.applicationInfo?.uid == uid &&
      Handover.sameSigner(ctx, Handover.LEGACY_PACKAGE)
    if (!ok) throw MoveError(
      "Another app on this phone is answering for the old Tern app. " +
        "Nothing was moved; remove that app and try again.",
    )
  }

  /** Why the old app could not be reached: too old to hand over, or not answering. */
  private fun unreachableMessage(ctx: Context): String {
    val installed = Handover.installedVersionCode(ctx, Handover.LEGACY_PACKAGE)
    return if (installed in 0L until Handover.FIRST_EXPORTER_VERSION)
      "The old Tern app on this phone is too old to hand over its chats. " +
        "Update it to 0.80, then tap Retry."
    else
      "The old Tern app on this phone did not answer. Open the old Tern app " +
        "once, then tap Retry."
  }

  private fun <T> withProvider(ctx: Context, block: (ContentProviderClient) -> T): T {
    requireLegacyOwner(ctx)
    // Unstable acquisition: if the old process dies mid-call, this client
    // fails instead of this process being killed with it.
    val client = ctx.contentResolver.acquireUnstableContentProviderClient(Handover.LEGACY_AUTHORITY)
      ?: throw MoveError(unreachableMessage(ctx))
    return try {
      val result = block(client)
      // The owner is checked again after the call.
      requireLegacyOwner(ctx)
      result
    } finally {
      client.close()
    }
  }

  private fun call(ctx: Context, method: String, arg: String? = null): Bundle =
    withProvider(ctx) { it.call(method, arg, null) }
      ?: throw MoveError("The old Tern app did not answer ($method).")

  /** Retries a call, 250 ms apart, up to [tries] times; a [MoveError] is
   *  never retried. */
  private fun callRetrying(ctx: Context, method: String, arg: String? = null, tries: Int = 40): Bundle {
    var last: Throwable? = null
    repeat(tries) {
      try { return call(ctx, method, arg) } catch (e: MoveError) { throw e } catch (t: Throwable) {
        last = t
        Thread.sleep(250)
      }
    }
    throw MoveError("The old Tern app stopped answering ($method): ${last?.javaClass?.simpleName}")
  }

  private fun Bundle.toStatus() = Status(
    hasData = getBoolean("hasData"),
    fingerprint = getString("fingerprint") ?: "",
    spaces = getInt("spaces"),
    messages = getInt("messages"),
    moved = getBoolean("moved"),
    completed = getBoolean("completed"),
    coreRunning = getBoolean("coreRunning"),
    versionCode = getInt("versionCode"),
    bytes = getLong("bytes", -1),
    wiped = getBoolean("wiped"),
  )

  internal fun ok(b: Bundle, what: String): Bundle {
    if (b.getBoolean(Handover.K_OK)) return b
    val err = b.getString("error") ?: ""
    throw MoveError(
      when (err) {
        "denied" -> "The old Tern app refused the hand-over (it is not signed by Tern)."
        "no_data" -> "The old Tern app has no chats to move."
        "already_moved" -> "The old Tern app already handed its chats over once and will not do it again."
        "call_active" -> "You're on a call in the old Tern app. Finish the call, then tap Retry."
        else -> "The old Tern app could not $what: $err"
      },
      canStartFresh = err == "already_moved" || err == "no_data",
    )
  }

  fun legacyStatus(ctx: Context): Status = ok(callRetrying(ctx, "status"), "report its status").toStatus()
  fun legacyCallRaw(ctx: Context, method: String): Bundle = callRetrying(ctx, method)
  fun openLegacyFile(ctx: Context, path: String): InputStream {
    val uri = Uri.Builder().scheme("content").authority(Handover.LEGACY_AUTHORITY)
      .let { if (path == "manifest") it.appendPath("manifest") else it.appendPath("f").appendPath(path) }
      .build()
    requireLegacyOwner(ctx)
    // Unstable, like withProvider: a killed old process must fail the read,
    // not the importer.
    val client = ctx.contentResolver.acquireUnstableContentProviderClient(Handover.LEGACY_AUTHORITY)
      ?: throw MoveError(unreachableMessage(ctx))
    try {
      val pfd = client.openFile(uri, "r") ?: throw MoveError("The old Tern app did not open $path")
      try { requireLegacyOwner(ctx) } catch (e: MoveError) { pfd.close(); throw e }
      return ParcelFileDescriptor.AutoCloseInputStream(pfd)
    } finally { client.close() }
  }

  // --- Entry ---

  /** Whether this app already holds the identity the old app reports. */
  private fun sameIdentity(s: Status): Boolean {
    if (!TernStore.ready || s.fingerprint.isEmpty()) return false
    return runCatching { TernStore.client.myIdentityCard().fingerprint }.getOrNull() == s.fingerprint
  }

  /** The old app froze for a move that never completed and still holds its data. */
  fun legacyFrozenIncomplete(ctx: Context): Boolean =
    legacyPresent(ctx) &&
      Handover.installedVersionCode(ctx, Handover.LEGACY_PACKAGE) >= Handover.FIRST_EXPORTER_VERSION &&
      runCatching { legacyStatus(ctx) }.getOrNull()
        ?.let { it.moved && !it.completed && it.hasData } == true

  /** This app already holds the identity: tell the old app the move completed. */
  private fun finishSameIdentity(ctx: Context) {
    val optOut = if (keepLegacy(ctx)) "keep" else null
    runCatching { ok(callRetrying(ctx, "complete", optOut), "confirm") }
      .onFailure { Log.w("TernMove", "complete not acknowledged (asked again next start): $it") }
    decide(ctx, D_DONE)
    Log.i("TernMove", "TERNMOVE same identity already here: the old app is told the move completed")
  }

  fun check(ctx: Context): Phase {
    val phase = try {
      requireNoJournal(ctx)
      if (!legacyPresent(ctx)) {
        if (decision(ctx) == null) decide(ctx, D_NOTHING)
        Phase.Nothing
      } else {
        val version = Handover.installedVersionCode(ctx, Handover.LEGACY_PACKAGE)
        if (version in 0L until Handover.FIRST_EXPORTER_VERSION) {
          Phase.LegacyTooOld(
            Handover.installedVersionName(ctx, Handover.LEGACY_PACKAGE).ifEmpty { "old" },
          )
        } else {
          val ownData = ownDataExists(ctx)
          val decidedEarlier = decision(ctx)
          val st = legacyStatus(ctx)
          when {
            ownData && st.moved && !st.completed && sameIdentity(st) -> {
              finishSameIdentity(ctx)
              Phase.Nothing
            }
            ownData && st.moved && !st.completed ->
              Phase.Conflict(st.spaces, st.messages, legacyPaused = true)
            // The old app already handed its chats over once and will not again.
            st.completed && !ownData -> Phase.Failed(
              "The old Tern app already moved its chats once. It will not hand " +
                "them over a second time, because two copies of one identity " +
                "would break your rooms.",
              canStartFresh = true,
            )
            !st.hasData -> {
              if (!ownData && decidedEarlier == null) decide(ctx, D_NOTHING)
              Phase.Nothing
            }
            ownData -> {
              if (st.completed || decidedEarlier !in REASK || sameIdentity(st)) {
                Phase.Nothing
              } else {
                Phase.Conflict(st.spaces, st.messages, legacyPaused = false)
              }
            }
            else -> lastFailure(ctx)?.let {
              Phase.Failed(it, canStartFresh = false, legacyPaused = st.moved, spaceShort = false)
            } ?: Phase.Working("Bringing your chats from the old Tern app…")
          }
        }
      }
    } catch (e: MoveError) {
      Phase.Failed(
        e.message ?: "The move failed.",
        canStartFresh = e.canStartFresh,
        legacyPaused = e.legacyPaused,
        spaceShort = e.spaceShort,
      )
    } catch (t: Throwable) {
      Phase.Failed("The move could not start: ${t.javaClass.simpleName}")
    }
    _phase.value = phase
    return phase
  }

  fun keepNew(ctx: Context) {
    decide(ctx, if (legacyFrozenIncomplete(ctx)) D_DEFERRED_FROZEN else D_DECLINED)
    _phase.value = Phase.Nothing
  }

  /** Returns true if the caller may start from empty. A frozen old app that
   *  never completed its move blocks this and is checked again instead. */
  fun startFresh(ctx: Context): Boolean {
    val version = Handover.installedVersionCode(ctx, Handover.LEGACY_PACKAGE)
    val ancient = version in 0L until Handover.FIRST_EXPORTER_VERSION
    if (!ancient && legacyFrozenIncomplete(ctx)) {
      check(ctx); return false
    }
    decide(ctx, if (ancient) D_FRESH_LEGACY_TOO_OLD else D_NOTHING)
    failedFile(ctx).delete()
    _phase.value = Phase.Nothing
    return true
  }

  // --- Import ---

  fun run(ctx: Context, replace: Boolean = false): Phase {
    val app = ctx.applicationContext
    pressConfirmed = false
    val result = try {
      requireNoJournal(app)
      failedFile(app).delete()
      // With an open store holding the same identity, only the completion
      // is left to confirm.
      val probe = if (TernStore.ready) runCatching { legacyStatus(app) }.getOrNull() else null
      if (probe != null && probe.moved && !probe.completed && sameIdentity(probe)) {
        finishSameIdentity(app)
        Phase.Nothing
      } else {
        val manifest = stage(app)
        if (!replace && !TernStore.ready) {
          apply(app, manifest, replace = false)
        } else {
          // The staged files are applied by a fresh process.
          applyMarker(app).writeText("apply")
          _phase.value = Phase.Working("Restarting Tern to finish the move…")
          restartProcess(app)
          Phase.Working("Restarting Tern to finish the move…")
        }
      }
    } catch (death: SimulatedProcessDeath) {
      throw death
    } catch (e: MoveError) {
      cleanupAfterFailure(app)
      val why = e.message ?: "The move failed."
      failedFile(app).writeText(why)
      Phase.Failed(why, canStartFresh = e.canStartFresh, legacyPaused = e.legacyPaused || pressConfirmed, spaceShort = e.spaceShort)
    } catch (t: Throwable) {
      Log.w("TernMove", "import failed", t)
      cleanupAfterFailure(app)
      val outOfSpace = isNoSpace(t)
      val why = if (outOfSpace) {
        val short = maxOf(
          MoveManifest.spaceShortfall(lastStagedBytes, freeSpace(app.filesDir)),
          MoveManifest.spaceMargin(lastStagedBytes),
        )
        spaceMessage(app, short, pressConfirmed)
      } else if (pressConfirmed) {
        "The move failed (${t.javaClass.simpleName}: ${t.message?.take(160)}). This app " +
          "kept nothing from the attempt. The old Tern app is paused and " +
          "still holds your chats; tap Retry to finish the move here."
      } else {
        "The move failed (${t.javaClass.simpleName}: ${t.message?.take(160)}). " +
          "Nothing was changed in this app or in the old Tern app. Tap Retry."
      }
      failedFile(app).writeText(why)
      Phase.Failed(why, canStartFresh = false, legacyPaused = pressConfirmed, spaceShort = outOfSpace)
    }
    _phase.value = result
    return result
  }

  /**
   * Tidy up after a failed attempt: a journal still applying is undone
   * (a failed undo keeps the journal for the next start); otherwise the
   * staging directory is deleted.
   */
  private fun cleanupAfterFailure(app: Context) {
    val j = readJournal(app)
    if (j?.state == J_APPLYING) {
      runCatching { undoApply(app, j, why = null) }.onFailure {
        Log.w("TernMove", "undo after failure failed; the next start retries it", it)
      }
    } else {
      stagingDir(app).deleteRecursively()
    }
  }

  /** Disk exhaustion anywhere in the cause chain: an ENOSPC errno, or an
   *  IOException whose message names it. */
  private fun isNoSpace(t: Throwable?): Boolean {
    var cur = t
    while (cur != null) {
      if (cur is ErrnoException &&
        cur.errno == OsConstants.ENOSPC
      ) return true
      val m = cur.message.orEmpty()
      if ((cur is IOException) &&
        ("ENOSPC" in m || "No space left" in m)
      ) return true
      cur = cur.cause
    }
    return false
  }

  private fun spaceMessage(app: Context, missing: Long, legacyPaused: Boolean) = buildString {
    append("There isn't enough free space on this phone to ")
    if (legacyPaused) append("finish moving your chats. Free about ")
      .append(Formatter.formatShortFileSize(app, missing))
      .append(", then tap Retry. The old Tern app is paused until the move finishes here, and your chats are still in it.")
    else append("move your chats. Free about ")
      .append(Formatter.formatShortFileSize(app, missing))
      .append(", then tap Retry. Nothing has changed yet; the old Tern app still works.")
  }

  /** Bytes the current attempt needs, kept for the space message after a failure. */
  @Volatile private var lastStagedBytes = 0L
  /** Set once THIS attempt froze the peer: failures after that point
   *  must tell the user the old app is paused and still holds the data. */
  @Volatile private var pressConfirmed = false

  /** Fails with a space message when [bytesTotal] does not fit; a negative
   *  size (unknown) is not checked. */
  private fun requireSpace(app: Context, bytesTotal: Long, legacyPaused: Boolean) {
    if (bytesTotal < 0) return
    lastStagedBytes = bytesTotal
    val missing = MoveManifest.spaceShortfall(bytesTotal, freeSpace(app.filesDir))
    if (missing > 0) throw MoveError(
      spaceMessage(app, missing, legacyPaused), spaceShort = true, legacyPaused = legacyPaused,
    )
  }

  private fun stage(app: Context): MoveManifest.Manifest {
    _phase.value = Phase.Working("Checking the old Tern app…")
    val st = legacyStatus(app)
    if (st.completed) throw MoveError(
      "The old Tern app already handed its chats over once and will not do it again.",
      canStartFresh = true,
    )
    if (!st.hasData) throw MoveError("The old Tern app has no chats to move.", canStartFresh = true)
    // An already frozen peer is paused from the start; otherwise check the
    // space before freezing it.
    if (st.moved) pressConfirmed = true else requireSpace(app, st.bytes, false)
    _phase.value = Phase.Working("Stopping the old Tern app…")
    val frozen = ok(callRetrying(app, "freeze"), "stop").toStatus()
    if (!frozen.moved) throw MoveError("The old Tern app did not stop syncing.")
    pressConfirmed = true
    // Wait up to 30 seconds for the old engine to park.
    val deadline = System.currentTimeMillis() + 30_000
    while (true) {
      val polled = try {
        call(app, "status").toStatus()
      } catch (e: MoveError) {
        throw e
      } catch (t: Throwable) {
        null
      }
      if (polled != null && polled.moved && !polled.coreRunning) break
      if (System.currentTimeMillis() > deadline)
        throw MoveError("The old Tern app did not stop in time. Tap Retry.")
      Thread.sleep(300)
    }
    _phase.value = Phase.Working("Listing your chats…")
    // "open" may still report core_running for a while; retry it 500 ms apart.
    var opened: Bundle? = null
    for (attempt in 0 until 20) {
      val b = callRetrying(app, "open")
      if (b.getString("error") != "core_running") {
        opened = ok(b, "list its files")
        break
      }
      Thread.sleep(500)
    }
    if (opened == null) throw MoveError("The old Tern app kept its engine running. Tap Retry.")
    val text = openLegacyFile(app, "manifest").use { String(it.readBytes(), Charsets.UTF_8) }
    val manifest = MoveManifest.decode(text)
    if (manifest.header["fingerprint"] != frozen.fingerprint.replace('\t', ' ').replace('\n', ' '))
      throw MoveError("The old Tern app's file list does not match its identity.")

    val staging = stagingDir(app)
    staging.deleteRecursively()
    // Checked again with the real total from the manifest.
    requireSpace(app, manifest.totalBytes, true)
    staging.mkdirs()
    manifest.files.forEachIndexed { i, e ->
      _phase.value = Phase.Working("Bringing your chats from the old Tern app…", i, manifest.files.size)
      val dst = MoveManifest.resolve(staging, e.path)
      openLegacyFile(app, e.path).use { MoveManifest.copyVerified(it, dst, e) }
    }
    // Re-read and re-hash every staged file before anything is applied.
    for (e in manifest.files) {
      MoveManifest.verify(MoveManifest.resolve(staging, e.path), e)?.let {
        throw MoveError("Copy check failed: $it")
      }
    }
    File(staging, "manifest.txt").writeText(MoveManifest.encode(manifest))
    Log.i("TernMove", "TERNMOVE staged ${manifest.files.size} files (${manifest.totalBytes} bytes), all SHA-256 verified")
    return manifest
  }

  // --- Journal: the restart story ---

  internal data class Journal(
    val state: String,
    val fingerprint: String,
    val replace: Boolean,
    val swaps: List<MoveManifest.SwapRecord>,
    val spaces: Int = 0,
    val messages: Int = 0,
    val files: Int = 0,
    val wanted: Int = -1,
    val unreadable: List<String> = emptyList(),
    val keepLegacy: Boolean = false,
    val notes: List<String> = emptyList(),
  )

  private fun writeJournal(app: Context, j: Journal) {
    val p = Properties().apply {
      setProperty("state", j.state)
      setProperty("fingerprint", j.fingerprint)
      setProperty("replace", j.replace.toString())
      setProperty("swaps", j.swaps.joinToString(",") { "${it.name}\t${it.moved}\t${it.existed}" })
      setProperty("spaces", j.spaces.toString())
      setProperty("messages", j.messages.toString())
      setProperty("files", j.files.toString())
      setProperty("wanted", j.wanted.toString())
      setProperty("unreadable", j.unreadable.joinToString("|"))
      setProperty("keepLegacy", j.keepLegacy.toString())
      setProperty("notes", j.notes.joinToString("|"))
    }
    val out = ByteArrayOutputStream().also { p.store(it, "ADR 0089 import journal: an interrupted swap is undone (applying) or finished (verified) at the next start") }
    // Written atomically: startup recovery must never read a torn journal.
    MoveManifest.writeFileAtomic(journalFile(app), out.toByteArray())
  }

  private fun readJournal(app: Context): Journal? {
    val f = journalFile(app)
    if (!f.exists()) return null
    return runCatching {
      val p = Properties().apply { f.inputStream().use { load(it) } }
      Journal(
        state = p.getProperty("state") ?: error("no state"),
        fingerprint = p.getProperty("fingerprint", ""),
        replace = p.getProperty("replace", "false").toBoolean(),
        swaps = p.getProperty("swaps", "").split(',').filter { it.isNotBlank() }.map {
          val parts = it.split('\t')
          MoveManifest.SwapRecord(parts[0], parts[1].toBooleanStrict(), parts[2].toBooleanStrict())
        },
        spaces = p.getProperty("spaces", "0").toInt(),
        messages = p.getProperty("messages", "0").toInt(),
        files = p.getProperty("files", "0").toInt(),
        wanted = p.getProperty("wanted", "-1").toInt(),
        unreadable = p.getProperty("unreadable", "").split('|').filter { it.isNotBlank() },
        keepLegacy = p.getProperty("keepLegacy", "false").toBoolean(),
        notes = p.getProperty("notes", "").split('|').filter { it.isNotBlank() },
      )
    }.onFailure { Log.w("TernMove", "unreadable move journal", it) }.getOrNull()
  }

  /** The state recorded in the journal, or null without one. */
  fun journalState(ctx: Context): String? = readJournal(ctx.applicationContext)?.state

  // --- Recovery ---

  private fun requireNoJournal(app: Context) {
    if (!journalFile(app).exists()) return
    recoverInterruptedApply(app, completeInline = true)
    // A journal that survived recovery blocks a new attempt.
    if (journalFile(app).exists()) {
      throw MoveError(
        lastFailure(app) ?: "An interrupted move could not be tidied up yet. Tap Retry.",
        legacyPaused = true,
      )
    }
  }

  /** Undo a half-applied swap: swap back, restore the settings, drop the
   *  staging and settings backup, record [why], then delete the journal. */
  private fun undoApply(app: Context, j: Journal, why: String?) {
    MoveManifest.undo(app.filesDir, j.swaps)
    restorePrefsBackup(app)
    stagingDir(app).deleteRecursively()
    prefsBackupDir(app).deleteRecursively()
    why?.let { failedFile(app).writeText(it) }
    journalFile(app).delete()
  }

  /** Restore the settings the move displaced, for files that were there. */
  private fun restorePrefsBackup(app: Context) {
    val dir = prefsBackupDir(app)
    for (name in Handover.MOVED_PREFS) {
      val f = File(dir, name)
      if (f.isFile) writePrefs(app, name, PrefsCodec.decode(f.readText()))
    }
  }

  private fun finishVerified(app: Context, j: Journal, inline: Boolean) {
    // Tells the old app the move completed.
    val complete: () -> Unit = {
      runCatching { ok(callRetrying(app, "complete", if (j.keepLegacy) "keep" else null), "confirm") }
        .onFailure { Log.w("TernMove", "complete not acknowledged: $it") }
    }
    if (inline) complete()
    MoveManifest.dropSetAside(app.filesDir, j.swaps.map { it.name })
    prefsBackupDir(app).deleteRecursively()
    stagingDir(app).deleteRecursively()
    failedFile(app).delete()
    if (j.keepLegacy)
      MoveManifest.writeFileAtomic(
        File(app.filesDir, "move-keep-legacy"), "1".toByteArray())
    else File(app.filesDir, "move-keep-legacy").delete()
    decide(app, D_DONE)
    // Remember the summary for the next launch.
    val store = Properties().apply {
      setProperty("spaces", j.spaces.toString())
      setProperty("messages", j.messages.toString())
      setProperty("files", j.files.toString())
      setProperty("notes", j.notes.joinToString("|"))
      setProperty("wanted", j.wanted.toString())
      setProperty("unreadable", j.unreadable.joinToString("|"))
      setProperty("keepLegacy", j.keepLegacy.toString())
    }
    val out = ByteArrayOutputStream().also { store.store(it, "ADR 0089 import") }
    MoveManifest.writeFileAtomic(doneFile(app), out.toByteArray())
    journalFile(app).delete()
    if (!inline) {
      Thread { complete() }.start()
    }
  }

  // --- Apply: the swap, the verification, the hand-over ---

  /** Whether any channel in this store has a disappearing-message timer;
   *  expired messages then don't count as a shortfall. */
  private fun anyDisappearingTimer(): Boolean = runCatching {
    val c = TernStore.client
    val spaces = (c.spaces() + c.vaultedSpaces()).distinctBy { it.id }
    spaces.any { sp -> c.channels(sp.id).any { ch -> runCatching { c.disappearing(sp.id, ch.id).ttlMs > 0 }.getOrDefault(false) } }
  }.getOrDefault(false)

  private fun apply(app: Context, manifest: MoveManifest.Manifest, replace: Boolean): Phase {
    _phase.value = Phase.Working("Checking everything arrived…")
    val staging = stagingDir(app)
    val imported = File(staging, "files")
    MoveManifest.dropSetAside(app.filesDir, Handover.MOVED_DIRS)
    prefsBackupDir(app).deleteRecursively()
    // What the old app claims, checked after the swap.
    val fingerprint = manifest.header["fingerprint"].orEmpty()
    val spacesSeen = manifest.header["spaces"]?.toIntOrNull() ?: -1
    val messagesSeen = manifest.header["messages"]?.toIntOrNull() ?: -1
    val swaps = MoveManifest.swapRecords(imported, app.filesDir, Handover.MOVED_DIRS)
    // From here the swap's inverse is recorded before it happens.
    var j = Journal(J_APPLYING, fingerprint, replace, swaps)
    writeJournal(app, j)
    MoveManifest.commit(imported, app.filesDir, Handover.MOVED_DIRS)
    try {
      hook("after-commit")

      // Back up the current settings, then take the old app's.
      val backup = prefsBackupDir(app).also { it.mkdirs() }
      for (name in Handover.MOVED_PREFS) {
        val sp = app.getSharedPreferences(name, Context.MODE_PRIVATE)
        MoveManifest.writeFileAtomic(File(backup, name), PrefsCodec.encode(sp.all).toByteArray())
        val s = File(staging, "prefs/$name")
        if (s.isFile) writePrefs(app, name, PrefsCodec.decode(s.readText()))
      }

      TernStore.init(app, false, true)
      var snapshot = Triple("", 0, 0)
      // The engine must come up with the old app's identity and space count.
      val verdict: String? =
        if (!TernStore.ready) "the engine did not start"
        else if (!TernStore.configured.value) "no identity after the move"
        else {
          snapshot = TernStore.handoverSnapshot()
          when {
            snapshot.first != fingerprint -> "the identity code does not match the old app's"
            snapshot.second != spacesSeen -> "${snapshot.second} spaces arrived, the old app had $spacesSeen"
            else -> null
          }
        }
      if (verdict != null) {
        val why = "The move could not be verified: $verdict. This app " +
          "kept nothing from the attempt. The old Tern app is paused and " +
          "still holds its copy of your chats; tap Retry. If this keeps " +
          "happening, that copy may be damaged."
        undoApply(app, j, why)
        Log.w("TernMove", "TERNMOVE verify failed: $verdict")
        restartProcess(app)
        return Phase.Failed(why, legacyPaused = true)
      }
      val messagesLanded = snapshot.third
      val unfetchable = runCatching { TernStore.client.unloadedChannelFiles() }.getOrNull() ?: emptyList<String>()
      // Unloaded files, or fewer messages than the old app had (unless a
      // disappearing timer explains it), mean the old copy is worth keeping.
      val shortfall = unfetchable.isNotEmpty() ||
        messagesSeen >= 0 && messagesLanded < messagesSeen && !anyDisappearingTimer()
      val notes = mutableListOf<String>()
      val custody = runCatching { TernStore.client.agentCustodyStatus() }.getOrNull()
      if (custody != null && custody.sealedRecords > 0u) notes.add(
        "Your assistant's keys were sealed by the old app's keystore and " +
          "cannot move. Issue them again from Assistant settings.",
      )
      if (manifest.excluded.any { it.path == "files/tern/ggml-small-q5_1.bin" || it.path == "files/models" })
        notes.add("On-device AI models were not copied; Tern downloads " + "them again when you use them.")

      j = j.copy(
        state = J_VERIFIED,
        spaces = snapshot.second,
        messages = messagesLanded,
        files = manifest.files.size,
        wanted = messagesSeen,
        unreadable = unfetchable,
        keepLegacy = shortfall,
        notes = notes,
      )
      writeJournal(app, j)
      hook("after-verified")
    } catch (death: SimulatedProcessDeath) {
      throw death
    } catch (t: Throwable) {
      // Undo so the answer is honest; a failed undo keeps the journal for
      // the next start.
      Log.w("TernMove", "TERNMOVE failed after the swap; undoing it", t)
      val why = "The move failed after your chats were copied in " +
        "(${t.javaClass.simpleName}). It was undone and this app kept nothing from " +
        "it. The old Tern app is paused and still holds your chats; tap Retry."
      runCatching { undoApply(app, j.copy(state = J_APPLYING), why) }.onFailure { Log.w("TernMove", "undo failed; the next start retries it from the journal", it) }
      if (TernStore.ready) restartProcess(app)
      return Phase.Failed(why, legacyPaused = true)
    }

    finishVerified(app, j, inline = true)
    TernStore.beginSync()
    if (j.keepLegacy)
      Log.w("TernMove", "TERNMOVE shortfall: messages=${j.messages} wanted=${j.wanted} unreadable=${j.unreadable}")
    Log.i("TernMove", "TERNMOVE imported: spaces=${j.spaces} messages=${j.messages} files=${j.files}")
    return Phase.Done(j.spaces, j.messages, j.files, j.notes, j.wanted, j.unreadable, j.keepLegacy)
  }

  private fun writePrefs(app: Context, name: String, values: Map<String, Any?>) {
    // commit(), not apply(): the result is checked.
    val ed = app.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear()
    for ((k, v) in values) when (v) {
      is String -> ed.putString(k, v)
      is Boolean -> ed.putBoolean(k, v)
      is Int -> ed.putInt(k, v)
      is Long -> ed.putLong(k, v)
      is Float -> ed.putFloat(k, v)
      is Set<*> -> ed.putStringSet(k, v.filterIsInstance<String>().toSet())
    }
    if (!ed.commit()) throw IllegalStateException("could not write settings $name")
  }

  /** Relaunch the app and kill this process shortly after. */
  private fun restartProcess(app: Context) {
    val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
    if (launch != null) {
      app.startActivity(Intent.makeRestartActivityTask(launch.component)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
    Thread {
      Thread.sleep(300)
      Process.killProcess(Process.myPid())
    }.start()
  }

  // --- Misc UI helpers ---

  /** The dialogs over the app close; a running move goes on and reports in [phase] when it ends. */
  fun dismissConflict() { _phase.value = Phase.Idle }
  fun dismissWorking() { _phase.value = Phase.Idle }
  fun dismissFailed() { _phase.value = Phase.Idle }

  private var conflictCheckedFor = -1

  /** The check behind MoveConflictGate: once for each [recheck] value. */
  fun checkConflictOnce(ctx: Context) {
    val asked = _recheck.value
    if (asked == conflictCheckedFor) return
    conflictCheckedFor = asked
    check(ctx)
  }

  /** Drops this app's downloaded old-app update to make room for the move. */
  fun freeLegacyCache(ctx: Context) {
    File(ctx.cacheDir, "legacy-update").deleteRecursively()
  }

  fun uninstallLegacy(ctx: Context) {
    ctx.startActivity(Intent(Intent.ACTION_DELETE, Uri.parse("package:${Handover.LEGACY_PACKAGE}"))
      .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
  }

  fun applyStagedAtStart(ctx: Context) = Unit

  fun doneToShow(ctx: Context): Boolean = false

  fun legacyPresent(ctx: Context): Boolean = false

  fun pending(ctx: Context): Boolean = false

  fun recoverInterruptedApply(ctx: Context, completeInline: Boolean = false) = Unit

  // --- Tests ---

  /** Called at named points inside apply, e.g. to simulate process death. */
  @Volatile
  var testHook: ((String) -> Unit)? = null

  private const val TAG = "TernMove"

  private fun hook(point: String) = testHook?.invoke(point)
}
