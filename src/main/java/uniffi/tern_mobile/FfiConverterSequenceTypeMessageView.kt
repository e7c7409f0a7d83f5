/*
 * Moves a List of MessageView through a byte buffer as an Int length prefix followed by the
 * messages in order, each via FfiConverterTypeMessageView.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer
import kotlin.ULong

public object FfiConverterSequenceTypeMessageView: FfiConverterRustBuffer<List<MessageView>> {
    override fun read(buf: ByteBuffer): List<MessageView> {
        val len = buf.getInt()
        // Each call reads from the buffer's current position, so messages come back in the order
        // they were written.
        return List<MessageView>(len) {
            FfiConverterTypeMessageView.read(buf)
        }
    }

    override fun allocationSize(value: List<MessageView>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeMessageView.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<MessageView>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeMessageView.write(it, buf)
        }
    }
}
