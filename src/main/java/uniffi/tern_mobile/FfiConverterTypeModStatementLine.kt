/*
 * Moves a ModStatementLine across the foreign boundary as two strings, label then value.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

public object FfiConverterTypeModStatementLine: FfiConverterRustBuffer<ModStatementLine> {
    override fun read(buf: ByteBuffer): ModStatementLine {
        return ModStatementLine(
            FfiConverterString.read(buf),
            FfiConverterString.read(buf),
        )
    }

    override fun allocationSize(value: ModStatementLine) = (
            FfiConverterString.allocationSize(value.label) +
            FfiConverterString.allocationSize(value.`value`)
    )

    /**
     * Must match read's order, label first and then value; swapping them would silently exchange
     * the two fields on the other side.
     */
    override fun write(value: ModStatementLine, buf: ByteBuffer) {
        FfiConverterString.write(value.label, buf)
        FfiConverterString.write(value.`value`, buf)
    }
}
