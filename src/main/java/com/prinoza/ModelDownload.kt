package com.prinoza

import androidx.compose.runtime.mutableStateOf
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

/**
 * The optional on-device language model (Catch Me Up, reply suggestions, Ask your chat): `init()` at start,
 * `state` for You → On-device AI, `path()` for the core. Kept under files/models, outside the APK, and only
 * moved into place once the whole file has arrived.
 */
object ModelDownload {
    sealed class State {
        object Absent : State()
        data class Downloading(val bytes: Long, val total: Long) : State()
        object Verifying : State()
        object Ready : State()
        data class Failed(val why: String) : State()
    }

    const val URL_STRING = "https://models.example/tern-assistant.gguf"
    const val EXPECTED_BYTES = 698_351_616L

    private var stateDelegate = mutableStateOf<State>(State.Absent)
    val state: State get() = stateDelegate.value

    /** Decode speed of the last neural run, shown beside the installed model. */
    @Volatile var lastTokensPerSecond: Double = 0.0

    private var file: File? = null
    private var job: Job? = null
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun init(filesDir: File) {
        file = File(filesDir, "models/tern-assistant.gguf")
        stateDelegate.value = if (present()) State.Ready else State.Absent
    }

    /** Where the model is; empty before [init]. */
    fun path(): String = file?.path ?: ""

    fun present(): Boolean = file?.let { it.isFile && it.length() == EXPECTED_BYTES } ?: false

    /** Start the download; ignored while one runs, once the model is in place, or before [init]. */
    fun start() {
        val target = file ?: return
        if (job?.isActive == true || present()) return
        val previous = job
        job = scope.launch {
            previous?.join()
            val part = File(target.path + ".partial")
            try {
                target.parentFile?.mkdirs()
                stateDelegate.value = State.Downloading(0, EXPECTED_BYTES)
                val conn = URL(URL_STRING).openConnection() as HttpURLConnection
                conn.connectTimeout = 15_000
                conn.readTimeout = 60_000
                if (conn.responseCode != 200) {
                    val code = conn.responseCode
                    conn.errorStream?.close()
                    conn.disconnect()
                    throw IllegalStateException("HTTP $code from the model host")
                }
                part.outputStream().use { out ->
                    conn.inputStream.use { input ->
                        val buf = ByteArray(256 * 1024)
                        var n = 0L
                        while (true) {
                            ensureActive()
                            val read = input.read(buf)
                            if (read < 0) break
                            out.write(buf, 0, read)
                            n += read
                            if (n % (4L * 1024 * 1024) < read) stateDelegate.value = State.Downloading(n, EXPECTED_BYTES)
                        }
                    }
                }
                stateDelegate.value = State.Verifying
                if (part.length() != EXPECTED_BYTES)
                    throw IllegalStateException("download ended at ${part.length()} of $EXPECTED_BYTES bytes")
                ensureActive()
                if (!part.renameTo(target)) throw IllegalStateException("could not move the model into place")
                stateDelegate.value = State.Ready
            } catch (t: Throwable) {
                part.delete()
                if (t is CancellationException) throw t
                stateDelegate.value = State.Failed(t.message ?: t.javaClass.simpleName)
            }
        }
    }

    fun cancel() {
        job?.cancel()
        stateDelegate.value = if (present()) State.Ready else State.Absent
    }

    fun delete() {
        cancel()
        file?.delete()
        stateDelegate.value = State.Absent
    }
}
