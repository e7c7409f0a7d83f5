/*
 * Decodes an audio file to 16 kHz mono PCM in two phases. First the extractor feeds the first
 * audio track's compressed samples into a MediaCodec decoder, and every decoded chunk is collected
 * in memory until the decoder signals end of stream. Then the 16-bit samples are averaged across
 * channels and resampled to TARGET_RATE. The codec and extractor are released in nested finally
 * blocks.
 */
package com.prinoza

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Any audio file the platform can demux and decode (MediaExtractor +
 * MediaCodec) -> 16 kHz mono 16-bit little-endian PCM, resampled by linear
 * interpolation. Returns null when there is no audio track or decoding fails.
 */
object VoiceDecode {
    const val TARGET_RATE = 16_000

    fun toPcm16(path: String): ByteArray? = runCatching {
        val ex = MediaExtractor()
        try {
        ex.setDataSource(path)
        // Returning null here still runs the finally that releases the extractor.
        val track = (0 until ex.trackCount).firstOrNull {
            ex.getTrackFormat(it).getString(MediaFormat.KEY_MIME)
                ?.startsWith("audio/") == true
        } ?: return null
        ex.selectTrack(track)
        val fmt = ex.getTrackFormat(track)
        val codec = MediaCodec.createDecoderByType(fmt.getString(MediaFormat.KEY_MIME)!!)
        try {
        codec.configure(fmt, null, null, 0)
        codec.start()
        val raw = ByteArrayOutputStream()
        // These are vars because INFO_OUTPUT_FORMAT_CHANGED can report a different rate or channel
        // count, and the mixdown uses the last reported values.
        var inRate = fmt.getInteger(MediaFormat.KEY_SAMPLE_RATE)
        var chans = fmt.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
        val info = MediaCodec.BufferInfo()
        var eosIn = false; var eosOut = false
        while (!eosOut) {
            if (!eosIn) {
                val i = codec.dequeueInputBuffer(10_000)
                if (i >= 0) {
                    val buf = codec.getInputBuffer(i)!!
                    val n = ex.readSampleData(buf, 0)
                    // A negative count means no samples are left; an empty buffer flagged
                    // end-of-stream tells the decoder to flush.
                    if (n < 0) {
                        codec.queueInputBuffer(i, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                        eosIn = true
                    } else {
                        codec.queueInputBuffer(i, 0, n, ex.sampleTime, 0)
                        ex.advance()
                    }
                }
            }
            // Output is drained on every pass, even after input ends, until a buffer carries the
            // end-of-stream flag.
            val o = codec.dequeueOutputBuffer(info, 10_000)
            when {
                o >= 0 -> {
                    val buf = codec.getOutputBuffer(o)!!
                    val chunk = ByteArray(info.size)
                    buf.get(chunk)
                    raw.write(chunk)
                    codec.releaseOutputBuffer(o, false)
                    if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) eosOut = true
                }
                o == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> {
                    val f = codec.outputFormat
                    inRate = f.getInteger(MediaFormat.KEY_SAMPLE_RATE)
                    chans = f.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
                }
            }
        }
        codec.stop()
        // s16 interleaved -> mono float, resampled.
        val pcm = ByteBuffer.wrap(raw.toByteArray()).order(ByteOrder.LITTLE_ENDIAN)
        val shorts = ShortArray(pcm.remaining() / 2)
        pcm.asShortBuffer().get(shorts)
        // Leftover samples that don't fill a whole frame are dropped.
        val frames = shorts.size / chans
        val mono = FloatArray(frames) { f ->
            var s = 0f
            for (c in 0 until chans) s += shorts[f * chans + c]
            s / chans
        }
        // For example, 44,100 frames at 44,100 Hz give 16,000 output samples. With zero frames,
        // coerceIn(0, -1) below throws, so the result is null.
        val outLen = (frames.toLong() * TARGET_RATE / inRate).toInt().coerceAtLeast(1)
        val out = ByteBuffer.allocate(outLen * 2).order(ByteOrder.LITTLE_ENDIAN)
        for (i in 0 until outLen) {
            // At 44.1 kHz, i=1 maps to 2.756, blending frames 2 and 3 with weight 0.756 on frame
            // 3.
            val src = i.toDouble() * inRate / TARGET_RATE
            val lo = src.toInt().coerceIn(0, frames - 1)
            val hi = (lo + 1).coerceAtMost(frames - 1)
            val t = (src - lo).toFloat()
            val v = mono[lo] * (1 - t) + mono[hi] * t
            out.putShort(v.coerceIn(-32768f, 32767f).toInt().toShort())
        }
        out.array()
        } finally { codec.release() }
        } finally { ex.release() }
    }.getOrNull()
}
