package com.prinoza.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.OpenableColumns
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import com.prinoza.TernStore
import com.prinoza.ui.theme.Glyph
import com.prinoza.ui.theme.TernIcon
import com.prinoza.ui.theme.TernSpace
import com.prinoza.ui.theme.TernTheme
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import uniffi.tern_mobile.MessageView
import java.io.File
import java.util.Locale

// Sharing files in a channel. `FileContent` renders an arrived file card (open it or share it out);
// `rememberFilePicker` is the picker that sends one. The file body lives on disk and is opened only on
// a tap here.

/**
 * A launcher that opens the system document picker and, on a chosen file, posts it into [channelId].
 * Reads the file off the main thread (it may be a large file).
 */
@Composable
fun rememberFilePicker(spaceId: String, channelId: String): ManagedActivityResultLauncher<Array<String>, Uri?> {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    return rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri == null) return@rememberLauncherForActivityResult
        scope.launch {
            val error = withContext(Dispatchers.IO) { sendPickedFile(ctx, uri, spaceId, channelId) }
            // withContext has returned to the launching scope, so the toast is shown off the IO
            // thread.
            error?.let { Toast.makeText(ctx, it, Toast.LENGTH_LONG).show() }
        }
    }
}

/** Reads the picked file and hands it to the store to send. Returns a user-facing message on failure,
 *  or null on success. Every read is guarded: a picked content URI can be null or unreadable (a provider
 *  error surfaces as a thrown exception, not a null stream), and this runs off the main thread — so it
 *  must fail into a friendly message, never crash the process. */
private fun sendPickedFile(ctx: Context, uri: Uri, spaceId: String, channelId: String): String? {
    val cr = ctx.contentResolver
    // Fallback name used until the provider's display name replaces it. Only the text after the
    // last '/' is kept.
    var name = uri.lastPathSegment?.substringAfterLast('/') ?: "file"
    var size = -1L
    // A failed query is swallowed, so name and size keep their fallbacks.
    runCatching {
        cr.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE), null, null, null)?.use { c ->
            if (c.moveToFirst()) {
                val ni = c.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                val si = c.getColumnIndex(OpenableColumns.SIZE)
                // getColumnIndex returns -1 for an absent column, so each read is guarded by index
                // and null.
                if (ni >= 0 && !c.isNull(ni)) name = c.getString(ni)
                if (si >= 0 && !c.isNull(si)) size = c.getLong(si)
            }
        }
    }
    // If the plan can't be fetched, the cap falls back to 64 MiB (64 × 1024 × 1024 = 67,108,864
    // bytes).
    val cap = runCatching { TernStore.client.plan().uploadMaxBytes.toLong() }.getOrDefault(64L * 1024 * 1024)
    // A size the provider didn't report stays -1, so this check passes. The MB figure is
    // truncated: a 67,108,864-byte cap shows as 64 MB.
    if (size > cap) return "That file is too big to send — the most is ${cap / (1024 * 1024)} MB."
    val data = runCatching { cr.openInputStream(uri)?.use { it.readBytes() } }.getOrNull()
        ?: return "Couldn't read that file."
    val mime = cr.getType(uri).orEmpty()
    return TernStore.sendFile(spaceId, name, mime, data, channelId)
}

/**
 * The card shown for an arrived file message. Tapping the file row opens it; the Open / Share actions
 * open or forward it. Both give another app a read on the file via a FileProvider.
 */
@Composable
fun FileContent(m: MessageView) {
    val c = TernTheme.colors
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val name = m.file?.name ?: "File"
    val size = formatBytes(m.file?.size ?: 0L)
    val ready = m.attachmentPath.isNotEmpty() // a file still arriving from another phone has no body yet
    Column(modifier = Modifier.widthIn(max = 280.dp)) {
        Row(modifier = Modifier.clickable(enabled = ready) { scope.launch { openFile(ctx, m, share = false) } }
            .semantics(mergeDescendants = false) { contentDescription = "File $name, $size" },
            verticalAlignment = Alignment.CenterVertically) {
            Glyph(fileGlyph(name), TernIcon.lg)
            Spacer(Modifier.width(TernSpace.s2))
            Column {
                Text(name, color = c.text, maxLines = 2, style = TernTheme.type.bodyLarge)
                Text(if (ready) size else "$size — arriving from another phone…", color = c.textMuted, style = TernTheme.type.labelSmall)
            }
        }
        if (ready) {
            Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                Text("Open", color = c.accent, style = TernTheme.type.bodyMedium,
                    modifier = Modifier.clickable { scope.launch { openFile(ctx, m, share = false) } }
                        .semantics(mergeDescendants = false) { contentDescription = "Open $name" })
                Spacer(Modifier.width(TernSpace.s4))
                Text("Share", color = c.accent, style = TernTheme.type.bodyMedium,
                    modifier = Modifier.clickable { scope.launch { openFile(ctx, m, share = true) } }
                        .semantics(mergeDescendants = false) { contentDescription = "Share $name" })
            }
        }
    }
}

/** Copies the message's body into the cache and opens it in another app (or shares it via the chooser). */
private suspend fun openFile(ctx: Context, m: MessageView, share: Boolean) {
    val name = m.file?.name ?: "file"
    // A sender controls the filename, so never trust it as a path: drop any separators so nothing can
    // resolve outside the per-message cache directory.
    val safeName = name.replace('/', '_').takeIf { it.isNotBlank() } ?: "file"
    val mime = m.file?.mime?.takeIf { it.isNotBlank() } ?: "application/octet-stream"
    val cached = withContext(Dispatchers.IO) { runCatching {
        // Each message id gets its own directory, so two files with the same name from different
        // messages don't collide.
        val dir = File(ctx.cacheDir, "tern-files/${m.id.replace('/', '_')}").apply { mkdirs() }
        val out = File(dir, safeName)
        // A missing or unreadable body throws here. runCatching turns that into null and the "not
        // on this phone yet" toast.
        File(m.attachmentPath).copyTo(out, overwrite = true)
        out
    }.getOrNull() }
    if (cached == null) { Toast.makeText(ctx, "That file isn't on this phone yet.", Toast.LENGTH_SHORT).show(); return }
    // The authority must match the FileProvider declared for this package, and the cached file
    // must lie under a path that provider exposes.
    val uri = FileProvider.getUriForFile(ctx, "${ctx.packageName}.fileprovider", cached)
    val view = if (share) Intent(Intent.ACTION_SEND).setType(mime).putExtra(Intent.EXTRA_STREAM, uri)
    else Intent(Intent.ACTION_VIEW).setDataAndType(uri, mime)
    // Without this grant, the receiving app can't read the content URI.
    val intent = view.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    val chooser = Intent.createChooser(intent, if (share) "Share $safeName" else "Open $safeName")
    // Fails with an exception when no activity can handle the intent. That failure becomes a toast
    // instead of a crash.
    runCatching { ctx.startActivity(chooser) }.onFailure {
        Toast.makeText(ctx, "No app on this phone opens that kind of file.", Toast.LENGTH_SHORT).show()
    }
}

/**
 * A name with no dot yields "", which falls to the default glyph.
 */
private fun fileGlyph(name: String): String = when (name.substringAfterLast('.', "").lowercase()) {
    "pdf" -> "📕"; "zip" -> "🗜"; "csv", "ods", "xls", "xlsx" -> "📊"; "ppt", "pptx", "odp" -> "📽"
    else -> "📄"
}

/** Human byte-size, e.g. "1.4 MB". Compose-free. */
fun formatBytes(n: Long): String {
    return when {
        // Locale.US keeps '.' as the decimal mark. For example, 1,468,006 bytes gives "1.4 MB".
        n >= 1024 * 1024 -> "%.1f MB".format(Locale.US, n / 1_048_576.0)
        // Integer division truncates, so 1,536 bytes shows as "1 KB".
        n >= 1024 -> "${n / 1024} KB"
        else -> "$n bytes"
    }
}
