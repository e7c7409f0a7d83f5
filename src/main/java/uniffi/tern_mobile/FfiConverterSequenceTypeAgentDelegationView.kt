/*
 * Encodes a List<AgentDelegationView> as a 4-byte count followed by each element, decodes it in
 * the same order, and computes the byte size.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeAgentDelegationView: FfiConverterRustBuffer<List<AgentDelegationView>> {
    override fun read(buf: ByteBuffer): List<AgentDelegationView> {
        val len = buf.getInt()
        return List<AgentDelegationView>(len) {
            FfiConverterTypeAgentDelegationView.read(buf)
        }
    }

    override fun allocationSize(value: List<AgentDelegationView>): ULong {
        val sizeForLength = 4UL
        // The size is the 4-byte count plus the sum of the element sizes. For example, elements of
        // 10, 12 and 8 bytes give 4 + 30 = 34.
        val sizeForItems = value.map { FfiConverterTypeAgentDelegationView.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<AgentDelegationView>, buf: ByteBuffer) {
        // The count has to come before the elements because read takes the first int as the number
        // of elements to decode.
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeAgentDelegationView.write(it, buf)
        }
    }
}
