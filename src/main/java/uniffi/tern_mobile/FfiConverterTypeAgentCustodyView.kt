/*
 * Serializes AgentCustodyView for the native boundary, with read, write and allocationSize all
 * walking the same six fields in one order: two booleans, a Long, two UInts and a String.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterTypeAgentCustodyView: FfiConverterRustBuffer<AgentCustodyView> {
    override fun read(buf: ByteBuffer): AgentCustodyView {
        // Each read advances buf, so reordering these calls would shift every later field. The two
        // UInt counts sit between the Long and the trailing String.
        return AgentCustodyView(
            FfiConverterBoolean.read(buf),
            FfiConverterBoolean.read(buf),
            FfiConverterLong.read(buf),
            FfiConverterUInt.read(buf),
            FfiConverterUInt.read(buf),
            FfiConverterString.read(buf),
        )
    }

    override fun allocationSize(value: AgentCustodyView) = (
            FfiConverterBoolean.allocationSize(value.`enabled`) +
            FfiConverterBoolean.allocationSize(value.`unlocked`) +
            FfiConverterLong.allocationSize(value.`unlockedForS`) +
            FfiConverterUInt.allocationSize(value.`sealedRecords`) +
            FfiConverterUInt.allocationSize(value.`plainRecords`) +
            FfiConverterString.allocationSize(value.`status`)
    )

    /**
     * allocationSize above adds the sizes from these same converters, so it matches what this
     * method writes.
     */
    override fun write(value: AgentCustodyView, buf: ByteBuffer) {
        FfiConverterBoolean.write(value.`enabled`, buf)
        FfiConverterBoolean.write(value.`unlocked`, buf)
        FfiConverterLong.write(value.`unlockedForS`, buf)
        FfiConverterUInt.write(value.`sealedRecords`, buf)
        FfiConverterUInt.write(value.`plainRecords`, buf)
        FfiConverterString.write(value.`status`, buf)
    }
}
