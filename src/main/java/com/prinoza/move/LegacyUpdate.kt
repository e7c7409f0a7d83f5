package com.prinoza.move

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.util.Log
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONObject

/**
 * Move's built-in updater for the outgoing app. Move fetches the
 * published manifest, downloads the APK, and verifies it before it is
 * offered to the installer — every check failing is a stop:
 *  1. the download URL must start with the published prefix,
 *  2. the SHA-256 must match the manifest,
 *  3. the archive must be the legacy package at the published
 *     versionCode and be signed with this app's own certificate.
 * Published builds below versionCode 80 are refused before anything else.
 */
object LegacyUpdate {

    const val VERSION_JSON = "https://downloads.example/android/version.json"
    private const val URL_PREFIX = "https://downloads.example/android/"
    private const val TAG = "TernMove"

    data class Published(
        val url: String,
        val sha256: String,
        val versionCode: Long,
        val versionName: String,
    )

    private val _downloading = MutableStateFlow(false)
    val downloading: StateFlow<Boolean> = _downloading.asStateFlow()
    private val _ready = MutableStateFlow<File?>(null)
    val ready: StateFlow<File?> = _ready.asStateFlow()
    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    private fun readPublished(): Published {
        val conn = URL(VERSION_JSON).openConnection() as HttpURLConnection
        conn.connectTimeout = 10_000
        conn.readTimeout = 10_000
        val body = try {
            conn.inputStream.bufferedReader().readText()
        } finally {
            conn.disconnect()
        }
        val j = JSONObject(body)
        val url = j.optString("url")
        // Check 1 — the download must come from the published location.
        require(url.startsWith(URL_PREFIX)) { "unexpected download location" }
        val sha = j.optString("sha256").trimStart().lowercase()
        require(sha.length == 64 && sha.all {
            (it in '0'..'9') || (it in 'a'..'f')
        }) { "no valid SHA-256 published" }
        val code = j.getLong("versionCode")
        return Published(url, sha, code, j.optString("versionName"))
    }

    /**
     * Checks the published versionCode, then the SHA-256, then the
     * archive's package, versionCode and signer. Returns the refusal
     * message, or null when the file is verified.
     */
    fun verifyLegacyApk(ctx: Context, apk: File, pub: Published): String? {
        if (pub.versionCode < Handover.FIRST_EXPORTER_VERSION) {
            return "the published old-app build (${pub.versionName}) cannot hand over yet"
        }
        val hashOk = runCatching { MoveManifest.sha256Hex(apk) }.getOrNull() == pub.sha256
        if (!hashOk) return "SHA-256 mismatch"
        val (pkg, fileSigner) = Handover.archiveSigners(ctx, apk)
        if (pkg != Handover.LEGACY_PACKAGE) {
            return "the file is package $pkg, not ${Handover.LEGACY_PACKAGE}"
        }
        if (Handover.archiveVersionCode(ctx, apk) != pub.versionCode) {
            return "version mismatch"
        }
        val ours = Handover.signers(ctx, ctx.packageName)
        val verified = fileSigner.isNotEmpty() && ours.isNotEmpty() && fileSigner == ours
        if (!verified) return "the file is not signed with Tern's key"
        return null
    }

    fun download(ctx: Context) {
        if (_downloading.value) return
        _downloading.value = true
        _error.value = null
        val appCtx = ctx.applicationContext
        Thread {
            var partFile: File? = null
            try {
                val pub = readPublished()
                // Builds below versionCode 80 cannot hand over.
                if (pub.versionCode < Handover.FIRST_EXPORTER_VERSION) {
                    throw IllegalStateException(
                        "the old app's 0.80 update is not published yet; try again later",
                    )
                }
                val dir = File(appCtx.cacheDir, "legacy-update").apply { mkdirs() }
                val apk = File(dir, "tern-legacy-${pub.versionCode}.apk")
                val part = File(dir, "tern-legacy-${pub.versionCode}.apk.part")
                partFile = part

                // Reuse a cached download only if it passes full verification.
                if (apk.exists() &&
                    verifyLegacyApk(appCtx, apk, pub) == null
                ) {
                    _ready.value = apk
                    return@Thread
                }
                apk.delete()

                val conn = URL(pub.url).openConnection() as HttpURLConnection
                conn.connectTimeout = 15_000
                conn.readTimeout = 60_000
                try {
                    conn.inputStream.use { input ->
                        FileOutputStream(part).use { out -> input.copyTo(out) }
                    }
                } finally {
                    conn.disconnect()
                }

                verifyLegacyApk(appCtx, part, pub)?.let {
                    throw IllegalStateException(it)
                }
                if (!part.renameTo(apk)) throw IllegalStateException("rename failed")
                _ready.value = apk
            } catch (t: Throwable) {
                Log.w(TAG, "old-app update download failed: $t")
                partFile?.delete()
                _error.value = "The update did not check out (${t.message?.take(80)})"
            } finally {
                _downloading.value = false
            }
        }.start()
    }

    /** The downloaded old-app update, if one is here: this session's, or one left in the cache. */
    fun current(ctx: Context): File? =
        _ready.value?.takeIf { it.exists() }
            ?: File(ctx.cacheDir, "legacy-update").listFiles { f -> f.name.endsWith(".apk") }?.firstOrNull()

    /** Hand the verified APK to the package installer. */
    fun install(ctx: Context) {
        val apk = _ready.value
        if (apk == null || !apk.exists()) {
            download(ctx)
            return
        }
        if (!ctx.packageManager.canRequestPackageInstalls()) {
            ctx.startActivity(
                Intent(
                    Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                    Uri.parse("package:${ctx.packageName}"),
                ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
            )
            return
        }
        val uri = FileProvider.getUriForFile(
            ctx,
            "${ctx.packageName}.fileprovider",
            apk,
        )
        ctx.startActivity(
            Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION),
        )
    }
}
