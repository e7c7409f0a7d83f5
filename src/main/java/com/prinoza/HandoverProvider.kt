package com.prinoza

import android.app.NotificationManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Binder
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.util.Log

import com.prinoza.move.Handover
import com.prinoza.move.MoveManifest
import com.prinoza.move.PrefsCodec

import java.io.File
import java.io.FileNotFoundException

import uniffi.tern_mobile.CallPhase

/**
 * The old app's side of the hand-over ([Handover]) to [Handover.NEW_PACKAGE].
 *
 *  - [call] answers `status`, `freeze`, `open` (build the export manifest) and `complete`;
 *  - [openFile] streams the manifest and the files it lists, read-only.
 *
 * Every entry point first checks the caller's permission, package and signing key ([refusal]).
 */
class HandoverProvider : ContentProvider() {

    companion object {
        private const val TAG = "TernMove"

        /** Scratch directory holding the manifest and the packed prefs. */
        const val EXPORT_DIR = "tern-move-export"

        /** Bundle key and error code for a core still loaded in this process. */
        const val K_CORE_RUNNING = "coreRunning"
        const val E_CORE_RUNNING = "core_running"

    }

    /**
     * The refusal message, or null when the caller may hand over.
     */
    private fun refusal(): String? {
        val ctx = context ?: return "no context"
        // 1. The permission is the bouncer.
        if (ctx.checkCallingPermission("com.hellotern.permission.TERN_HANDOVER") != PackageManager.PERMISSION_GRANTED) {
            return "caller lacks com.hellotern.permission.TERN_HANDOVER"
        }
        // 2. The calling uid must belong to the new package.
        val pm = ctx.packageManager
        // A uid with no packages counts as an empty list and is refused.
        val pkgs = pm.getPackagesForUid(Binder.getCallingUid())?.toList() ?: emptyList()
        if (Handover.NEW_PACKAGE !in pkgs) {
            return "caller uid ${Binder.getCallingUid()} is not ${Handover.NEW_PACKAGE}"
        }
        // 3. ...and that package is signed with OUR key, so it is never a lookalike.
        if (pm.checkSignatures(Handover.NEW_PACKAGE, ctx.packageName) != PackageManager.SIGNATURE_MATCH) {
            return "caller is not signed with this app's key"
        }
        // 4. A named calling package must match the uid above (defence in depth).
        val named = runCatching { callingPackage }.getOrNull()
        // callingPackage may throw. When no name is known, the uid and signature checks above
        // stand alone.
        if (named != null && named != Handover.NEW_PACKAGE) return "calling package $named"
        return null
    }

    // ── Method surface ────────────────────────────────────────────────────────

    /**
     * The calls the new app uses:
     *  - `status`   -> a snapshot: the fingerprint and what will move (poll this).
     *  - `freeze`   -> quiesce and mark the account as frozen, then end this process.
     *  - `open`     -> build the export manifest read through [openFile].
     *  - `complete` -> the move is done; arg "keep" keeps this app's copy of the files.
     */
    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        // The refusal check runs before clearCallingIdentity, because checkCallingPermission and
        // getCallingUid only see the caller while its identity is still in place.
        refusal()?.let {
            Log.w(TAG, "refused $method: $it")
            return err("denied")
        }
        // Not null here, because refusal() returns "no context" otherwise.
        val ctx = context!!
        // From here on, files and prefs are read as this app. The finally block restores the
        // caller's identity even when a method throws.
        val token = Binder.clearCallingIdentity() // read THIS app's data, not the caller's
        return try {
            when (method) {
                "status" -> status(ctx)
                "freeze" -> freeze(ctx)
                "open" -> manifest(ctx)
                "complete" -> complete(ctx, arg)
                else -> err("unknown_method")
            }
        } catch (t: Throwable) {
            Log.w(TAG, "$method failed", t)
            // The message is cut to 160 characters to keep the reply Bundle small.
            err("failed: ${t.javaClass.simpleName}: ${t.message?.take(160)}")
        } finally {
            Binder.restoreCallingIdentity(token)
        }
    }

    private fun base(ctx: Context): Bundle = Bundle().apply {
        putBoolean("ok", true)
        putInt("versionCode", BuildConfig.VERSION_CODE)
        putInt("pid", android.os.Process.myPid())
        putBoolean("coreRunning", TernStore.ready)
    }

    /**
     * The same exclusion rule as the manifest walk, so this total leaves out what the export
     * leaves out.
     */
    private fun movedBytes(ctx: Context): Long = Handover.MOVED_DIRS.sumOf {
        MoveManifest.sizeOf(java.io.File(ctx.filesDir, it), "files/$it") { p -> Handover.exclusionReason(p) }
    }

    private fun status(ctx: Context): Bundle {
        // Once frozen, the reply describes the snapshot stored in the marker.
        val m = Handover.readMarker(ctx)
        if (m != null) {
            Handover.wipeLegacyCopyIfCompleted(ctx)
            return base(ctx).apply {
                putBoolean("hasData", m.fingerprint.isNotEmpty())
                putString("fingerprint", m.fingerprint)
                putInt("spaces", m.spaces)
                putInt("messages", m.messages)
                putBoolean("moved", true)
                // completedAt stays 0 until `complete`, so any positive value means the move
                // finished.
                putBoolean("completed", m.completedAt > 0)
                putLong("bytes", movedBytes(ctx))
                putBoolean("wiped", m.completedAt > 0 && Handover.legacyCopyWiped(ctx))
            }
        }
        // Never frozen: report the live app.
        TernStore.init(ctx.applicationContext)
        // An unconfigured or unloaded store reports an empty snapshot, so hasData is false.
        val configured = TernStore.ready && TernStore.configured.value
        val (fp, spaces, messages) = if (configured) TernStore.handoverSnapshot() else Triple("", 0, 0)
        return base(ctx).apply {
            putBoolean("hasData", configured && fp.isNotEmpty())
            putString("fingerprint", fp)
            putInt("spaces", spaces)
            putInt("messages", messages)
            putBoolean("moved", false)
            putBoolean("completed", false)
            putLong("bytes", movedBytes(ctx))
            putBoolean("wiped", false)
        }
    }

    /**
     * Freeze the account for the move: refuse while a call is active, quiesce the core, write the
     * marker with the snapshot, stop the sync service, clear notifications and end this process.
     */
    @Synchronized
    private fun freeze(ctx: Context): Bundle {
        // Already frozen: only a core that is running again needs its process ended.
        Handover.readMarker(ctx)?.let {
            // A repeated freeze writes nothing new. It only answers with the stored snapshot.
            if (TernStore.ready) endProcessSoon() // recovery freeze ends the process too
            return status(ctx)
        }
        TernStore.init(ctx.applicationContext)
        if (!TernStore.ready || !TernStore.configured.value) return err("no_data")
        // Refuse while a call is active instead of cutting it off.
        if (CallManager.phase != CallPhase.IDLE) return err("call_active")
        // Cut the sync sockets and settle every record.
        TernStore.client.quiesce()
        val (fp, spaces, messages) = TernStore.handoverSnapshot()
        // quiesce has already cut sync, so the process is ended anyway. No marker is written, so
        // the next freeze starts over.
        if (fp.isEmpty()) {
            endProcessSoon()
            return err("no_data")
        }
        Handover.writeMarker(ctx, Handover.Marker(System.currentTimeMillis(), fp, spaces, messages, 0L))
        // The marker is already written; failing to stop the service or cancel notifications must
        // not fail the freeze.
        runCatching { ctx.stopService(Intent(ctx, TernSyncService::class.java)) }
        runCatching { ctx.getSystemService(NotificationManager::class.java).cancelAll() }
        Log.i(TAG, "TERNMOVE frozen: spaces=$spaces messages=$messages; ending the process so sync stops")
        endProcessSoon()
        return status(ctx)
    }

    /**
     * Ends this app's process shortly after, leaving the Binder reply time to go out first.
     */
    private fun endProcessSoon() {
        Thread {
            // The 400 ms delay lets the Binder reply leave before the process dies.
            Thread.sleep(400)
            android.os.Process.killProcess(android.os.Process.myPid())
        }.start()
    }

    private fun exportDir(ctx: Context) = File(ctx.filesDir, EXPORT_DIR)
    private fun manifestFile(ctx: Context) = File(exportDir(ctx), "manifest.txt")

    /**
     * Pack the moved prefs and write the manifest the new app reads over [openFile], listing every
     * file to move and everything that stays behind.
     */
    @Synchronized
    private fun manifest(ctx: Context): Bundle {
        // The order is frozen, then not completed, then core not loaded. Only then may the export
        // be rebuilt.
        val m = Handover.readMarker(ctx) ?: return err("not_frozen")
        if (m.completedAt > 0) return err("already_moved")
        if (TernStore.ready) {
            // The core is loaded again in this process; end it rather than export a live store.
            endProcessSoon()
            return err(E_CORE_RUNNING)
        }
        val dir = exportDir(ctx)
        // The old export is removed first, so prefs packed by an earlier `open` cannot reappear in
        // the listing.
        dir.deleteRecursively()
        val packed = File(dir, "prefs").apply { mkdirs() }
        for (name in Handover.MOVED_PREFS) {
            val all = ctx.getSharedPreferences(name, Context.MODE_PRIVATE).all
            File(packed, name).writeText(PrefsCodec.encode(all))
        }
        val entries = ArrayList<MoveManifest.Entry>()
        val excluded = ArrayList<MoveManifest.Excluded>()
        for (d in Handover.MOVED_DIRS) {
            val (e, x) = MoveManifest.walk("files/$d", File(ctx.filesDir, d)) { p -> Handover.exclusionReason(p) }
            entries += e
            excluded += x
        }
        // Packed prefs are walked with no exclusions and travel under the "prefs/" root.
        entries += MoveManifest.walk("prefs", packed) { null }.first
        // Models are not moved; they are listed as excluded with their total size.
        val models = File(ctx.filesDir, "models")
        // Models count toward the excluded size only when the directory exists.
        if (models.isDirectory) {
            excluded += MoveManifest.Excluded(
                "files/models", models.walkTopDown().filter { it.isFile }.sumOf { it.length() },
                "on-device AI model, downloaded again on demand and SHA-256 checked",
            )
        }
        // Keystore-bound keys cannot leave this app; they are listed as excluded.
        excluded += MoveManifest.Excluded(
            "prefs/tern-custody", 0,
            "assistant custody key wrapped by this app's Android Keystore key, which cannot leave it",
        )
        excluded += MoveManifest.Excluded(
            "keystore", 0,
            "Android Keystore keys (assistant custody wrap, purchase confirmation) are bound to this app by the OS",
        )

        val mf = MoveManifest.Manifest(
            linkedMapOf(
                "fingerprint" to m.fingerprint.replace('\t', ' ').replace('\n', ' '),
                "spaces" to m.spaces.toString(),
                "messages" to m.messages.toString(),
                "versionCode" to BuildConfig.VERSION_CODE.toString(),
                "from" to ctx.packageName,
            ),
            entries,
            excluded,
        )
        manifestFile(ctx).writeText(MoveManifest.encode(mf))
        Log.i(TAG, "TERNMOVE manifest: ${entries.size} files, ${mf.totalBytes} bytes, ${excluded.size} excluded")
        return base(ctx).apply {
            putInt("files", entries.size)
            putLong("bytes", mf.totalBytes)
        }
    }

    /**
     * The new app has finished the move. Marks the marker as completed (once kept, `keepFiles`
     * stays set), deletes the export and, unless the files are kept, ends a running core or wipes
     * the legacy copy.
     */
    @Synchronized
    private fun complete(ctx: Context, arg: String?): Bundle {
        val m = Handover.readMarker(ctx) ?: return err("not_frozen")
        // Keep is sticky: once keepFiles is set, a later call without "keep" still keeps the
        // files.
        val keep = m.keepFiles || arg == "keep"
        // Write on the first completion, and again when the disposition changes to keep.
        if (m.completedAt == 0L || keep != m.keepFiles) {
            Handover.writeMarker(
                ctx,
                m.copy(
                    completedAt = if (m.completedAt == 0L) System.currentTimeMillis() else m.completedAt,
                    keepFiles = keep,
                ),
            )
        }

        // The export is of no further use.
        exportDir(ctx).deleteRecursively()
        Log.i(TAG, "TERNMOVE completed: this app will not export again")

        // A clean finish ends a running core or wipes the legacy copy; "keep" leaves this copy as it is.
        if (!keep) {
            // A loaded core is ended instead of wiping the files beneath it.
            if (TernStore.ready) endProcessSoon()
            else Handover.wipeLegacyCopyIfCompleted(ctx)
        } else {
            Log.w(TAG, "TERNMOVE completed with keepFiles: the new app could not read every file; this copy stays")
        }
        return status(ctx)
    }

    private fun err(code: String) = Bundle().apply {
        putBoolean("ok", false)
        putString("error", code)
    }

    // ── The file stream the provider exists for ───────────────────────────────

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? {
        // openFile returns a descriptor, not a Bundle, so a refusal is thrown rather than answered
        // with err("denied").
        refusal()?.let { throw SecurityException("hand-over refused: $it") }
        // Any mode other than exactly "r" is refused.
        if (mode != "r") throw SecurityException("read-only")
        val ctx = context!!
        val token = Binder.clearCallingIdentity()
        return try {
            val m = Handover.readMarker(ctx) ?: throw SecurityException("not_frozen")
            // After completion even the manifest can no longer be opened.
            if (m.completedAt > 0) throw SecurityException("already_moved")
            // The export is refused for as long as the core is loaded in this process.
            if (TernStore.ready) throw SecurityException(E_CORE_RUNNING)

            val f: File
            // Uri.pathSegments are decoded, so a listed path travels as one encoded segment. For
            // example, f/files%2Fdb%2Fa gives the segments ["f", "files/db/a"].
            if (uri.pathSegments.size == 1 && uri.pathSegments[0] == "manifest") {
                f = manifestFile(ctx)
            } else if (uri.pathSegments.size == 2 && uri.pathSegments[0] == "f") {
                // Only a path listed in this device's manifest may be opened.
                val rel = uri.pathSegments[1]
                // The manifest is read again on every open, so only paths written by the last
                // `open` call are accepted.
                val known = MoveManifest.decode(manifestFile(ctx).readText()).files
                if (known.none { it.path == rel }) throw SecurityException("not in the manifest")
                f = when {
                    rel.startsWith("files/") -> MoveManifest.resolve(ctx.filesDir, rel.removePrefix("files/"))
                    rel.startsWith("prefs/") ->
                        MoveManifest.resolve(File(exportDir(ctx), "prefs"), rel.removePrefix("prefs/"))
                    else -> throw SecurityException("unknown root")
                }
            } else throw SecurityException("unknown path")

            // A listed file may have gone since `open`; that surfaces as FileNotFoundException,
            // not SecurityException.
            if (!f.isFile) throw FileNotFoundException(uri.toString())
            ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY)
        } finally {
            Binder.restoreCallingIdentity(token)
        }
    }

    // ── Unused ContentProvider surface ────────────────────────────────────────

    override fun onCreate(): Boolean = true
    override fun query(
        uri: Uri, projection: Array<out String>?, selection: String?,
        selectionArgs: Array<out String>?, sortOrder: String?,
    ): Cursor? = null

    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0
    override fun update(
        uri: Uri, values: ContentValues?, selection: String?,
        selectionArgs: Array<out String>?,
    ): Int = 0
}
