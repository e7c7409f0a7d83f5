/*
 * Converts a List of ModStatementLine to and from bytes: a 4-byte Int line count precedes the
 * lines, each encoded by FfiConverterTypeModStatementLine in list order.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer
import kotlin.ULong

public object FfiConverterSequenceTypeModStatementLine: FfiConverterRustBuffer<List<ModStatementLine>> {
    override fun read(buf: ByteBuffer): List<ModStatementLine> {
        val len = buf.getInt()
        return List<ModStatementLine>(len) {
            FfiConverterTypeModStatementLine.read(buf)
        }
    }

    override fun allocationSize(value: List<ModStatementLine>): ULong {
        // Three lines of 5, 7 and 9 bytes give 4 + 21 = 25 bytes in total.
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeModStatementLine.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<ModStatementLine>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeModStatementLine.write(it, buf)
        }
    }
}
