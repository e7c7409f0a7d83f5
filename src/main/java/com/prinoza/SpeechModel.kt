package com.prinoza

import androidx.compose.runtime.mutableStateOf
import java.io.File
import java.io.RandomAccessFile
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

/**
 * The speech model: `start()` / `state` / `path()`, the model file kept outside
 * the APK, downloaded and verified against its SHA-256 before it is used.
 */
object SpeechModel {
    sealed class State {
        object Absent : State()
        data class Downloading(val bytes: Long, val total: Long) : State()
        object Verifying : State()
        object Ready : State()
        data class Failed(val why: String) : State()
    }

    const val URL_STRING =
        "https://models.example/whisper-small-q5_1.bin"
    const val EXPECTED_BYTES = 190_085_487L
    const val SHA256 = "ae85e4a935d7a567bd102fe55afc16bb595bdb618e11b2fc7591bc08120411bb"

    private var stateDelegate = mutableStateOf<State>(State.Absent)
    val state: State get() = stateDelegate.value

    // retained so cancel() can stop the download it started
    private var job: Job? = null
    /**
     * With SupervisorJob, a failed download does not cancel the scope for later starts. IO suits
     * the blocking network and file calls.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** Where the model is. Empty if the client cannot tell. */
    fun path(): String = runCatching { TernStore.client.transcriptionModelPath() }.getOrDefault("")

    /** Whether the transcription engine is compiled in. */
    fun engineCompiled(): Boolean =
        runCatching { TernStore.client.transcriptionStatus().engineCompiled }.getOrDefault(false)

    /** Whether a file of the expected size is in place. */
    fun present(): Boolean {
        val p = path()
        if (p.isEmpty()) return false
        val f = File(p)
        return f.exists() && f.length() == EXPECTED_BYTES
    }

    /** Ready to transcribe: the engine is compiled in AND the model file is in place. */
    fun ready(): Boolean = engineCompiled() && present()

    /** Re-derive the state from what is actually on disk. */
    fun refresh() {
        val s = stateDelegate.value
        stateDelegate.value = when {
            present() -> State.Ready
            // An in-flight download keeps its state while the file is still incomplete.
            s is State.Downloading || s is State.Verifying -> s
            else -> State.Absent
        }
    }

    private fun partial() = File(path() + ".partial")

    /** Start the download. Idempotent: a second call while one runs is ignored. */
    fun start() {
        // Nothing starts while a download runs, when the model is already present, or when no path
        // is known to write to.
        if (job?.isActive == true || present() || path().isEmpty()) return
        val prev = job
        job = scope.launch {
            // A cancelled download must finish before another writes the same partial file.
            prev?.join()
            try {
                // Make sure the model's directory exists.
                File(path()).parentFile?.mkdirs()
                val part = partial()
                var have = if (part.exists()) part.length() else 0L
                // A partial longer than the model cannot be a head start.
                if (have > EXPECTED_BYTES) { part.delete(); have = 0L }
                stateDelegate.value = State.Downloading(have, EXPECTED_BYTES)

                // A partial that is already full size skips the network and goes straight to
                // verification.
                if (have < EXPECTED_BYTES) {
                    val conn = URL(URL_STRING).openConnection() as HttpURLConnection
                    conn.connectTimeout = 15_000
                    conn.readTimeout = 60_000
                    // This resumes after the bytes already held. With 1000 bytes on disk it asks
                    // for "bytes=1000-".
                    if (have > 0) conn.setRequestProperty("Range", "bytes=$have-")
                    val code = conn.responseCode
                    // 200 means the host ignored the Range and sent it all; 206
                    // is what honoring it looks like. Anything else is an error.
                    if (code != 200 && code != 206) {
                        conn.errorStream?.close()
                        conn.disconnect()
                        throw IllegalStateException("HTTP $code from the model host")
                    }
                    val appending = code == 206
                    // A full response restarts the partial from zero so old bytes cannot be mixed
                    // in.
                    if (!appending) { part.delete(); have = 0L }

                    // Mode "rw" does not truncate, so the seek decides where writing starts. After
                    // a 200 the file was deleted first, so nothing stale remains beyond the new
                    // end.
                    RandomAccessFile(part, "rw").use { out ->
                        out.seek(if (appending) have else 0L)
                        conn.inputStream.use { input ->
                            val buf = ByteArray(256 * 1024)
                            // This counts bytes of the whole file, including those from earlier
                            // attempts.
                            var n = have
                            var lastReported = 0L
                            while (true) {
                                ensureActive()
                                val read = input.read(buf)
                                if (read < 0) break
                                out.write(buf, 0, read)
                                n += read
                                // Report progress every 4 MB.
                                if (n - lastReported > 4 * 1024 * 1024) {
                                    lastReported = n
                                    stateDelegate.value =
                                        State.Downloading(n, EXPECTED_BYTES)
                                }
                            }
                        }
                    }
                }

                // Only a file of the full size is worth hashing.
                if (part.length() != EXPECTED_BYTES)
                    throw IllegalStateException(
                        "download ended at ${part.length()} of $EXPECTED_BYTES bytes"
                    )

                stateDelegate.value = State.Verifying
                // A mismatching file is deleted rather than kept, so the next start() fetches from
                // zero instead of resuming corrupt bytes.
                if (!verified(part)) {
                    part.delete()
                    throw IllegalStateException("checksum mismatch — the file was thrown away")
                }
                // The file only reaches path() after its hash matches. present() checks size
                // alone, so an unverified file must never land there.
                if (!part.renameTo(File(path())))
                    throw IllegalStateException("could not move the model into place")
                stateDelegate.value = State.Ready
            } catch (t: Throwable) {
                // A cancelled download is no failure: it leaves its partial for a resume.
                stateDelegate.value = if (t is CancellationException) State.Absent
                else State.Failed(t.message ?: t.javaClass.simpleName)
            }
        }
    }

    fun verified(file: File, expected: String = SHA256): Boolean {
        val digest = MessageDigest.getInstance("SHA-256")
        file.inputStream().use { input ->
            val buf = ByteArray(1024 * 1024)
            while (true) {
                val n = input.read(buf)
                if (n < 0) break
                digest.update(buf, 0, n)
            }
        }
        // This yields 64 lowercase hex digits, so the expected value must be lowercase too.
        return digest.digest().joinToString("") { "%02x".format(it) } == expected
    }

    /** Abandon an in-flight download. The partial file is kept for a resume. */
    fun cancel() {
        job?.cancel()
        refresh()
    }

    /**
     * Unload the model, then delete the model file and any partial download.
     */
    fun delete() {
        // The running download is asked to stop before its files are removed.
        cancel()
        // The model is unloaded before its file is deleted. A failure to unload is ignored.
        runCatching { TernStore.client.unloadSpeechModel() }
        File(path()).delete()
        partial().delete()
        stateDelegate.value = State.Absent
    }
}
