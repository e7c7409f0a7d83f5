/*
 * Reads and writes a List<AgentCapabilityView> as a 4-byte count followed by its elements in
 * order, and sizes it for allocation.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterSequenceTypeAgentCapabilityView: FfiConverterRustBuffer<List<AgentCapabilityView>> {
    override fun read(buf: ByteBuffer): List<AgentCapabilityView> {
        val len = buf.getInt()
        // List(len) calls the element reader len times in index order, and each call moves buf
        // past one element. A count of 0 reads nothing more, and a negative count makes List throw
        // IllegalArgumentException.
        return List<AgentCapabilityView>(len) {
            FfiConverterTypeAgentCapabilityView.read(buf)
        }
    }

    override fun allocationSize(value: List<AgentCapabilityView>): ULong {
        val sizeForLength = 4UL
        val sizeForItems = value.map { FfiConverterTypeAgentCapabilityView.allocationSize(it) }.sum()
        return sizeForLength + sizeForItems
    }

    override fun write(value: List<AgentCapabilityView>, buf: ByteBuffer) {
        buf.putInt(value.size)
        value.forEach {
            FfiConverterTypeAgentCapabilityView.write(it, buf)
        }
    }
}
