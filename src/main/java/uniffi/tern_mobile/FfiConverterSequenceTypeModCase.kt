/*
 * Reads and writes a List of ModCase as a 4-byte count and then each case in order, handing
 * per-element work to FfiConverterTypeModCase.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer
import kotlin.ULong

public object FfiConverterSequenceTypeModCase: FfiConverterRustBuffer<List<ModCase>> {
    override fun read(buf: ByteBuffer): List<ModCase> {
        val len = buf.getInt()
        return List<ModCase>(len) {
            FfiConverterTypeModCase.read(buf)
        }
    }

    override fun allocationSize(value: List<ModCase>): ULong {
        val sizeForLength = 4UL
        // Summing the per-element sizes lets cases of differing encoded length share one exact
        // buffer size.
        val sizeForItems = value.map { FfiConverterTypeModCase.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<ModCase>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeModCase.write(it, buf)
        }
    }
}
