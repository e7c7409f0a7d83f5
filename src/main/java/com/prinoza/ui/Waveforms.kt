/*
 * Decodes the first audio track of a local file with MediaExtractor and MediaCodec, folds sparse
 * 16-bit PCM samples into 30 time bands by RMS, and scales them against the loudest band. Results
 * go into an in-memory map and a 30-byte ".wf" file beside the audio; cached reads only those two
 * stores, while compute does the decoding and fills both.
 */
package com.prinoza.ui

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import java.io.File
import java.nio.ByteOrder

/** Real waveform shape for a voice note: decode the local file's PCM
 *  (MediaCodec), reduce to 30 normalized amplitude bands, cache beside the
 *  file so it is computed once per recording. */
object Waveforms {
    private val mem = HashMap<String, FloatArray>()

    fun cached(path: String): FloatArray? {
        mem[path]?.let { return it }
        val f = File("$path.wf")
        if (f.exists()) {
            val b = runCatching { f.readBytes() }.getOrNull() ?: return null
            // A file of any other length is ignored; each unsigned byte maps to 0..1, e.g. 128 →
            // about 0.50.
            if (b.size == 30) return FloatArray(30) { (b[it].toInt() and 0xff) / 255f }
                .also { mem[path] = it }
        }
        return null
    }

    fun compute(path: String): FloatArray? = runCatching {
        val ex = MediaExtractor()
        ex.setDataSource(path)
        var track = -1
        var fmt: MediaFormat? = null
        for (i in 0 until ex.trackCount) {
            val f = ex.getTrackFormat(i)
            if (f.getString(MediaFormat.KEY_MIME)?.startsWith("audio/") == true) {
                track = i; fmt = f; break
            }
        }
        if (track < 0 || fmt == null) { ex.release(); return null }
        var codec: MediaCodec? = null
        try {
        ex.selectTrack(track)
        codec = MediaCodec.createDecoderByType(fmt.getString(MediaFormat.KEY_MIME)!!)
        codec.configure(fmt, null, null, 0)
        codec.start()

        val sums = DoubleArray(30)
        val counts = LongArray(30)
        val durUs = fmt.getLong(MediaFormat.KEY_DURATION)
        val info = MediaCodec.BufferInfo()
        var eos = false
        var guard = 0
        // The guard caps the loop at 4000 passes, so a decoder that never signals end of stream
        // cannot spin forever; a long file may stop early and leave later bands at zero.
        while (!eos && guard++ < 4000) {
            val ii = codec.dequeueInputBuffer(5000)
            if (ii >= 0) {
                val buf = codec.getInputBuffer(ii)!!
                val n = ex.readSampleData(buf, 0)
                if (n < 0) codec.queueInputBuffer(ii, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                else {
                    codec.queueInputBuffer(ii, 0, n, ex.sampleTime, 0)
                    ex.advance()
                }
            }
            val oi = codec.dequeueOutputBuffer(info, 5000)
            if (oi >= 0) {
                if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) eos = true
                // Output is read as little-endian 16-bit samples.
                val pcm = codec.getOutputBuffer(oi)!!
                    .order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()
                // Each output buffer goes wholly into one band chosen by its timestamp: at 4.5 s
                // of a 9 s file, 0.5 × 30 = 15. A duration of zero or less sends every buffer to
                // band 0.
                val band = if (durUs > 0)
                    ((info.presentationTimeUs.toDouble() / durUs) * 30)
                        .toInt().coerceIn(0, 29) else 0
                var i = 0
                while (i < pcm.limit()) {
                    val s = pcm.get(i).toDouble()
                    sums[band] += s * s
                    counts[band]++
                    i += 16                                   // sparse sample
                }
                codec.releaseOutputBuffer(oi, false)
            }
        }
        codec.stop()

        val raw = DoubleArray(30) { if (counts[it] > 0) kotlin.math.sqrt(sums[it] / counts[it]) else 0.0 }
        // The peak is at least 1.0, so silent input avoids division by zero; the 0.06 floor keeps
        // quiet bands visible.
        val peak = raw.max().coerceAtLeast(1.0)
        val bands = FloatArray(30) { (raw[it] / peak).toFloat().coerceIn(0.06f, 1f) }
        runCatching {
            File("$path.wf").writeBytes(ByteArray(30) { (bands[it] * 255).toInt().toByte() })
        }
        mem[path] = bands
        bands
        } finally {
            codec?.release(); ex.release()
        }
    }.getOrNull()
}
