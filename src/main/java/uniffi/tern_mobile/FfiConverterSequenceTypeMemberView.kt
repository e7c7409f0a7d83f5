/*
 * Converts a List of MemberView to and from buffer bytes: an Int count comes first, then each
 * member in order through FfiConverterTypeMemberView.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer
import kotlin.ULong

public object FfiConverterSequenceTypeMemberView: FfiConverterRustBuffer<List<MemberView>> {
    override fun read(buf: ByteBuffer): List<MemberView> {
        val len = buf.getInt()
        return List<MemberView>(len) {
            FfiConverterTypeMemberView.read(buf)
        }
    }

    override fun allocationSize(value: List<MemberView>): ULong {
        // An empty list still takes these 4 bytes; members of 12 and 8 bytes give 24 in total.
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeMemberView.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<MemberView>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeMemberView.write(it, buf)
        }
    }
}
