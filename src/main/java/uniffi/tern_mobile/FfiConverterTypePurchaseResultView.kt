/*
 * Converts a PurchaseResultView to and from its ByteBuffer layout, which is one boolean followed
 * by six strings, visited in the same order by read, allocationSize and write.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterTypePurchaseResultView: FfiConverterRustBuffer<PurchaseResultView> {
    override fun read(buf: ByteBuffer): PurchaseResultView {
        // Six of the seven values are strings, so only their position ties each read to the
        // matching field in write. A reorder still compiles and runs but swaps the text between
        // fields.
        return PurchaseResultView(
            FfiConverterBoolean.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
        )
    }

    /**
     * String sizes depend on content, so the total is computed for each value.
     */
    override fun allocationSize(value: PurchaseResultView) = (
            FfiConverterBoolean.allocationSize(value.`executed`) +
            FfiConverterString.allocationSize(value.`receiptId`) +
            FfiConverterString.allocationSize(value.`reference`) +
            FfiConverterString.allocationSize(value.`rule`) +
            FfiConverterString.allocationSize(value.`reason`) +
            FfiConverterString.allocationSize(value.`digestHex`) +
            FfiConverterString.allocationSize(value.`routes`)
    )

    override fun write(value: PurchaseResultView, buf: ByteBuffer) {
        // The executed flag leads the layout, so it is the first value read back.
        FfiConverterBoolean.write(value.`executed`, buf)
        FfiConverterString.write(value.`receiptId`, buf)
        FfiConverterString.write(value.`reference`, buf)
        FfiConverterString.write(value.`rule`, buf)
        FfiConverterString.write(value.`reason`, buf)
        FfiConverterString.write(value.`digestHex`, buf)
        FfiConverterString.write(value.`routes`, buf)
    }
}
