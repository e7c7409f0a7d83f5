package com.prinoza.move

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.util.Log
import androidx.core.content.FileProvider
import com.prinoza.TernStore
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The old app's side of the move: fetch the new app advertised by version.json ([TernStore.movedTo]),
 * verify it (SHA-256 from version.json, package name, version code, and this app's own signer), hand it
 * to the installer, then open it so it can import from [Handover.LEGACY_AUTHORITY].
 */
object LegacyMove {
    private const val TAG = "TernMove"

    private val _downloading = MutableStateFlow(false)
    val downloading: StateFlow<Boolean> = _downloading.asStateFlow()
    private val _ready = MutableStateFlow<File?>(null)
    val ready: StateFlow<File?> = _ready.asStateFlow()
    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    fun newAppInstalled(ctx: Context): Boolean = Handover.installed(ctx, Handover.NEW_PACKAGE)

    /** Refusal message for [apk], or null when it is the advertised new app signed with this app's key. */
    private fun refusal(ctx: Context, apk: File, to: TernStore.MovedTo): String? {
        if (runCatching { TernStore.sha256Hex(apk) }.getOrNull() != to.sha256) return "SHA-256 mismatch"
        val (pkg, signers) = Handover.archiveSigners(ctx, apk)
        if (pkg != to.pkg) return "the file is package $pkg, not ${to.pkg}"
        if (Handover.archiveVersionCode(ctx, apk) != to.versionCode.toLong()) return "version mismatch"
        val ours = Handover.signers(ctx, ctx.packageName)
        return if (signers.isNotEmpty() && signers == ours) null else "the file is not signed with Tern's key"
    }

    fun download(ctx: Context) {
        val to = TernStore.movedTo.value
        if (to == null) {
            // Nothing advertised yet: look again, the buttons follow movedTo.
            TernStore.checkForUpdate(true)
            return
        }
        if (_downloading.value) return
        _downloading.value = true
        _error.value = null
        val app = ctx.applicationContext
        Thread {
            val dir = File(app.cacheDir, "updates").apply { mkdirs() }
            val apk = File(dir, "tern-new-${to.versionCode}.apk")
            val part = File(dir, "${apk.name}.part")
            try {
                if (!apk.exists() || refusal(app, apk, to) != null) {
                    apk.delete()
                    val conn = URL(to.url).openConnection() as HttpURLConnection
                    conn.connectTimeout = 15_000
                    conn.readTimeout = 60_000
                    try {
                        conn.inputStream.use { input -> part.outputStream().use { input.copyTo(it) } }
                    } finally {
                        conn.disconnect()
                    }
                    refusal(app, part, to)?.let { throw IllegalStateException(it) }
                    if (!part.renameTo(apk)) throw IllegalStateException("rename failed")
                }
                _ready.value = apk
            } catch (t: Throwable) {
                Log.w(TAG, "new app download failed: $t")
                part.delete()
                _error.value = "The new Tern could not be downloaded (${t.message?.take(80)})"
            } finally {
                _downloading.value = false
            }
        }.start()
    }

    /** Hand the verified APK to the package installer; without one, download it first. */
    fun install(ctx: Context) {
        val apk = _ready.value
        if (apk == null || !apk.exists()) return download(ctx)
        val intent = if (ctx.packageManager.canRequestPackageInstalls()) {
            Intent(Intent.ACTION_VIEW)
                .setDataAndType(FileProvider.getUriForFile(ctx, "${ctx.packageName}.fileprovider", apk),
                    "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } else {
            Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:${ctx.packageName}"))
        }
        ctx.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    private fun launch(ctx: Context, pkg: String) {
        val intent = ctx.packageManager.getLaunchIntentForPackage(pkg) ?: return
        ctx.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** The new app takes the chats over when it opens. */
    fun openNewApp(ctx: Context) = launch(ctx, Handover.NEW_PACKAGE)

    fun openLegacyInstalled(ctx: Context) = launch(ctx, Handover.LEGACY_PACKAGE)

    /** Marks the finished move as keeping this app's copy, so the start-up wipe leaves it. */
    fun keepLegacyFiles(ctx: Context) {
        val m = Handover.readMarker(ctx) ?: return
        Handover.writeMarker(ctx, m.copy(keepFiles = true))
    }
}
