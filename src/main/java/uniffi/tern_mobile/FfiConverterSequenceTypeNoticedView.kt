/*
 * Converts lists of NoticedView to and from a buffer. Each list is stored as a 4-byte element
 * count followed by every element in order, each encoded by FfiConverterTypeNoticedView.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer
import kotlin.ULong

public object FfiConverterSequenceTypeNoticedView: FfiConverterRustBuffer<List<NoticedView>> {
    override fun read(buf: ByteBuffer): List<NoticedView> {
        // The count tells the List builder how many elements to read next; a negative count makes
        // List throw.
        val len = buf.getInt()
        return List<NoticedView>(len) {
            FfiConverterTypeNoticedView.read(buf)
        }
    }

    override fun allocationSize(value: List<NoticedView>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeNoticedView.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<NoticedView>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeNoticedView.write(it, buf)
        }
    }
}
