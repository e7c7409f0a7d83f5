/*
 * Converts DeskShareState to and from a byte buffer as a Boolean, two strings, then a sharers list
 * handled by FfiConverterSequenceTypeDeskSharer.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

object FfiConverterTypeDeskShareState: FfiConverterRustBuffer<DeskShareState> {
    override fun read(buf: ByteBuffer): DeskShareState {
        // Fields are read strictly in the order write puts them out, and reordering either side
        // shifts every later field.
        return DeskShareState(
            sharing = FfiConverterBoolean.read(buf),
            sourceName = FfiConverterString.read(buf),
            error = FfiConverterString.read(buf),
            sharers = FfiConverterSequenceTypeDeskSharer.read(buf),
        )
    }

    /**
     * The size is the four fields' encoded sizes added together, matching what write emits.
     */
    override fun allocationSize(value: DeskShareState) = (
            FfiConverterBoolean.allocationSize(value.sharing) +
            FfiConverterString.allocationSize(value.sourceName) +
            FfiConverterString.allocationSize(value.error) +
            FfiConverterSequenceTypeDeskSharer.allocationSize(value.sharers)
    )

    override fun write(value: DeskShareState, buf: ByteBuffer) {
        FfiConverterBoolean.write(value.sharing, buf)
        FfiConverterString.write(value.sourceName, buf)
        FfiConverterString.write(value.error, buf)
        FfiConverterSequenceTypeDeskSharer.write(value.sharers, buf)
    }
}
