/*
 * Converts a List<AgeMemberView> to a 32-bit count plus the elements, encoded one after another by
 * FfiConverterTypeAgeMemberView. read rebuilds the list in the same order.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeAgeMemberView: FfiConverterRustBuffer<List<AgeMemberView>> {
    override fun read(buf: ByteBuffer): List<AgeMemberView> {
        val len = buf.getInt()
        // List(len) calls the element reader len times, consuming elements in sequence.
        return List<AgeMemberView>(len) {
            FfiConverterTypeAgeMemberView.read(buf)
        }
    }

    override fun allocationSize(value: List<AgeMemberView>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeAgeMemberView.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<AgeMemberView>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeAgeMemberView.write(it, buf)
        }
    }
}
