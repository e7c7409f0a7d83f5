/*
 * Defines the exact strings a legacy package and a new package share when moving data: method
 * names, payload, argument and result keys, failure tokens, and rules that leave some paths out of
 * the move. The legacy side records its frozen state in a properties marker file under filesDir;
 * the marker's presence means frozen, and its fields decide when wipeLegacyCopyIfCompleted may
 * delete the moved directories, export folder, models and preferences. Package helpers read
 * version codes and signer certificates from installed packages or from an APK file. Every package
 * helper turns any failure into a neutral default (false, -1, empty string or empty set) and never
 * throws.
 */
package com.prinoza.move

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import com.prinoza.TernStore
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.Properties

object Handover {

    val LEGACY_PACKAGE: String get() = "com.prinoza"
    val NEW_PACKAGE: String get() = "com.hellotern.app"
    val LEGACY_AUTHORITY: String get() = "com.prinoza.handover"
    const val PERMISSION = "com.hellotern.permission.TERN_HANDOVER"

    /** Lowest version code of the legacy app that can export. */
    const val FIRST_EXPORTER_VERSION = 80L

    /**
     * writeMarker first writes this name plus ".tmp" and then renames it, so this name never holds
     * a half-written file.
     */
    private const val MARKER = "tern-moved.properties"

    /** Methods both sides must agree on to the letter. */
    const val M_MANIFEST = "open"
    const val M_COMPLETE = "complete"
    const val M_STATUS = "status"

    /** Success-payload keys. */
    const val K_MANIFEST = "manifest"
    const val K_COMPLETED = "completed"
    const val K_SPACES = "spaces"
    const val K_MESSAGES = "messages"
    const val K_HAS_DATA = "hasData"
    const val K_MOVED = "moved"
    const val K_PID = "pid"
    const val K_VERSION_CODE = "versionCode"
    const val K_WIPED = "wiped"

    /** Result keys. */
    const val K_OK = "ok"
    const val K_ERROR = "error"

    /** Argument keys. */
    const val ARG_KEEP_FILES = "keep"

    // Failure tokens.
    const val E_DENIED = "denied"
    const val E_ALREADY_MOVED = "already_moved"
    const val E_CALL_ACTIVE = "call_active"
    const val E_NOT_FROZEN = "not_frozen"
    const val E_NO_DATA = "no_data"

    /** Why a path is left out of the move, or null when it is moved. */
    @Suppress("MaxLineLength")
    fun exclusionReason(path: String): String? = when {
        // Any name that starts with the model file name plus a dot also matches, so
        // "files/tern/ggml-small-q5_1.bin.partial" gets the model reason and not the download
        // reason, because this branch is tested first.
        path == "files/tern/ggml-small-q5_1.bin" || path.startsWith("files/tern/ggml-small-q5_1.bin.") ->
            "on-device speech model (181 MB), downloaded again on demand and SHA-256 checked"
        // Only the final suffix counts, so "files/tern/a.tmp.partial" is reported as an unfinished
        // download.
        path.endsWith(".partial") -> "unfinished download"
        path.endsWith(".tmp") -> "temporary file of an unfinished write"
        else -> null
    }

    const val M_FREEZE = "freeze"
    const val K_FINGERPRINT = "fingerprint"
    const val K_BYTES = "bytes"

    /**
     * Names of directories under filesDir; legacyCopyWiped looks at these alone.
     */
    val MOVED_DIRS = listOf("tern", "tern-stickers")
    /**
     * SharedPreferences names the wipe deletes, together with "tern-custody".
     */
    val MOVED_PREFS = listOf("tern-ui", "tern_app_lock")

    // ---------------------------------------------------------------- frozen marker

    data class Marker(
        val frozenAt: Long,
        val fingerprint: String,
        val spaces: Int,
        val messages: Int,
        val completedAt: Long,
        /** When set, the legacy copy is never wiped. */
        val keepFiles: Boolean = false,
    )

    fun markerFile(ctx: Context) = File(ctx.filesDir, MARKER)

    /**
     * A marker that exists but cannot be parsed still counts as frozen, although readMarker
     * returns null for it.
     */
    fun isFrozen(ctx: Context): Boolean = markerFile(ctx).exists()

    /**
     * A missing file or a malformed number makes the whole result null. Absent keys take defaults,
     * so a marker without completedAt reads as 0, meaning not completed.
     */
    fun readMarker(ctx: Context): Marker? = runCatching {
        val p = Properties().apply { FileInputStream(markerFile(ctx)).use { load(it) } }
        Marker(
            frozenAt = p.getProperty("frozenAt", "0").toLong(),
            fingerprint = p.getProperty("fingerprint", ""),
            spaces = p.getProperty("spaces", "0").toInt(),
            messages = p.getProperty("messages", "0").toInt(),
            completedAt = p.getProperty("completedAt", "0").toLong(),
            keepFiles = p.getProperty("keepFiles", "false").toBoolean(),
        )
    }.getOrNull()

    /** Written and synced under a temp name, then renamed into place. */
    @Throws(IOException::class)
    fun writeMarker(ctx: Context, m: Marker) {
        // Values are stored as decimal text and "true"/"false", the forms readMarker parses back.
        val props = Properties().apply {
            setProperty("frozenAt", m.frozenAt.toString())
            setProperty("fingerprint", m.fingerprint)
            setProperty("spaces", m.spaces.toString())
            setProperty("messages", m.messages.toString())
            setProperty("completedAt", m.completedAt.toString())
            setProperty("keepFiles", m.keepFiles.toString())
        }
        val tmp = File(ctx.filesDir, "$MARKER.tmp")
        FileOutputStream(tmp).use { out ->
            props.store(out, "Tern moved to $NEW_PACKAGE (ADR 0089). This app never syncs again.")
            out.flush()
            // Syncing before the rename puts the bytes on storage first, so after a crash the
            // final name holds either the old marker or the complete new one.
            out.fd.sync()
        }
        // If the rename fails, the temp file is removed and any earlier marker stays as it was.
        if (!tmp.renameTo(markerFile(ctx))) {
            tmp.delete()
            throw IllegalStateException("could not write the moved marker")
        }
    }

    /** True once none of the moved directories remain. */
    fun legacyCopyWiped(ctx: Context): Boolean {
        // Only directory existence is checked, so true says nothing about the export folder,
        // models or preferences.
        if (MOVED_DIRS.any { File(ctx.filesDir, it).exists() }) return false
        return true
    }

    /**
     * Erase the legacy copy once the move has completed, unless files are kept.
     * Returns whether the copy is gone; a no-op before completion.
     */
    @Synchronized
    fun wipeLegacyCopyIfCompleted(ctx: Context): Boolean {
        // The method is synchronized on the Handover object, so concurrent calls run one at a
        // time. A missing or unreadable marker returns false and deletes nothing.
        val m = readMarker(ctx) ?: return false
        // keepFiles also returns false, so callers cannot tell "kept on purpose" from "not yet
        // completed".
        if (m.completedAt == 0L || m.keepFiles) return false
        // Never wipe while the store is open.
        if (TernStore.ready) return false
        // Returns early only when the moved directories and the export folder are all gone. A
        // leftover export folder sends the call through the deletion steps again.
        if (legacyCopyWiped(ctx) && !File(ctx.filesDir, "tern-move-export").exists()) return true
        // The results of each deletion are ignored, and success is judged afterwards.
        MOVED_DIRS.forEach { File(ctx.filesDir, it).deleteRecursively() }
        File(ctx.filesDir, "tern-move-export").deleteRecursively()
        File(ctx.filesDir, "models").deleteRecursively()
        // Each preference file is deleted inside its own runCatching, so one failure does not stop
        // the others.
        for (name in MOVED_PREFS + "tern-custody") {
            runCatching { ctx.deleteSharedPreferences(name) }
        }
        // The returned value reflects only MOVED_DIRS.
        val wiped = legacyCopyWiped(ctx)
        Log.i("TernMove", if (wiped) "TERNMOVE legacy copy wiped" else "TERNMOVE legacy wipe incomplete")
        return wiped
    }

    // ---------------------------------------------------------------- installed pkgs

    fun installed(ctx: Context, pkg: String): Boolean =
        runCatching { ctx.packageManager.getPackageInfo(pkg, 0); true }.getOrDefault(false)

    /**
     * Returns -1 when the package is absent. From API 28 the long version code is used; earlier
     * versions widen the int code.
     */
    fun installedVersionCode(ctx: Context, pkg: String): Long = runCatching {
        val info = ctx.packageManager.getPackageInfo(pkg, 0)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode
        else @Suppress("DEPRECATION") info.versionCode.toLong()
    }.getOrDefault(-1)

    /**
     * A missing package and a null versionName both give "".
     */
    fun installedVersionName(ctx: Context, pkg: String): String =
        runCatching { ctx.packageManager.getPackageInfo(pkg, 0).versionName.orEmpty() }
            .getOrDefault("")

    /** True when [pkg] is signed by the same certificates as this app. */
    fun sameSigner(ctx: Context, pkg: String): Boolean = runCatching {
        // Compares this app's own package with pkg. Any result other than SIGNATURE_MATCH,
        // including an unknown package, gives false.
        ctx.packageManager.checkSignatures(ctx.packageName, pkg) == PackageManager.SIGNATURE_MATCH
    }.getOrDefault(false)

    /**
     * Each certificate becomes its hex text through toCharsString, so the sets can be compared
     * directly with those from archiveSigners.
     */
    fun signers(ctx: Context, pkg: String): Set<String> = runCatching {
        val pm = ctx.packageManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            pm.getPackageInfo(pkg, PackageManager.GET_SIGNING_CERTIFICATES)
                .signingInfo?.apkContentsSigners.orEmpty().map { it.toCharsString() }.toSet()
        } else {
            @Suppress("DEPRECATION")
            pm.getPackageInfo(pkg, PackageManager.GET_SIGNATURES)
                .signatures.orEmpty().map { it.toCharsString() }.toSet()
        }
    }.getOrDefault(emptySet())

    /** Below API 30 the legacy signatures flag is requested as well. */
    fun archiveSignerFlags(): Int =
        if (Build.VERSION.SDK_INT >= 30) PackageManager.GET_SIGNING_CERTIFICATES
        else PackageManager.GET_SIGNING_CERTIFICATES or 64 // GET_SIGNATURES

    /** Package name and signers read from an APK file without installing it. */
    fun archiveSigners(ctx: Context, apk: File): Pair<String?, Set<String>> =
        runCatching {
            // If the archive cannot be parsed, the package name is null and the set is empty. A
            // thrown error gives null paired with an empty set.
            val pm = ctx.packageManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val info = pm.getPackageArchiveInfo(apk.path, archiveSignerFlags())
                info?.packageName to info?.signingInfo?.apkContentsSigners.orEmpty()
                    .map { it.toCharsString() }.toSet()
            } else {
                @Suppress("DEPRECATION")
                val info = pm.getPackageArchiveInfo(apk.path, PackageManager.GET_SIGNATURES)
                info?.packageName to info?.signatures.orEmpty().map { it.toCharsString() }.toSet()
            }
        }.getOrDefault(null to emptySet())

    fun archiveVersionCode(ctx: Context, apk: File): Long = runCatching {
        // This return exits archiveVersionCode itself with -1, skipping the version read.
        val info = ctx.packageManager.getPackageArchiveInfo(apk.path, 0) ?: return -1
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode
        else @Suppress("DEPRECATION") info.versionCode.toLong()
    }.getOrDefault(-1)
}
