/*
 * Encodes the DeskShareOutcome variants as a 4-byte tag from 1 to 5, and only Unavailable carries
 * a payload, its reason string, right after the tag. read, allocationSize and write each branch on
 * the same tag numbering, so changing the numbering in one means changing it in all three.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

object FfiConverterTypeDeskShareOutcome : FfiConverterRustBuffer<DeskShareOutcome>{
    override fun read(buf: ByteBuffer): DeskShareOutcome {
        // Any tag outside 1 to 5 throws instead of falling back to a default variant.
        return when(buf.getInt()) {
            1 -> DeskShareOutcome.Started
            2 -> DeskShareOutcome.NotInCall
            3 -> DeskShareOutcome.UnknownSource
            4 -> DeskShareOutcome.PermissionNeeded
            // Only tag 5 consumes more bytes, because the reason string follows immediately.
            5 -> DeskShareOutcome.Unavailable(
                FfiConverterString.read(buf),
                )
            else -> throw RuntimeException("invalid enum value, something is very wrong!!")
        }
    }

    override fun allocationSize(value: DeskShareOutcome): ULong {
        // Variants that carry only a tag take exactly 4 bytes.
        return when(value) {
            is DeskShareOutcome.Started -> (
                4UL
                )
            is DeskShareOutcome.NotInCall -> (
                4UL
                )
            is DeskShareOutcome.UnknownSource -> (
                4UL
                )
            is DeskShareOutcome.PermissionNeeded -> (
                4UL
                )
            is DeskShareOutcome.Unavailable -> (
                // Add the size for the Int that specifies the variant plus the size needed for all fields
                (
                    4UL +
                    FfiConverterString.allocationSize(value.reason)
                )
            )
        }
    }

    override fun write(value: DeskShareOutcome, buf: ByteBuffer) {
        // Each variant writes its own tag, and Unavailable adds its reason after tag 5, which is
        // the layout read expects.
        when(value) {
            is DeskShareOutcome.Started -> {
                buf.putInt(1)
                Unit
            }
            is DeskShareOutcome.NotInCall -> {
                buf.putInt(2)
                Unit
            }
            is DeskShareOutcome.UnknownSource -> {
                buf.putInt(3)
                Unit
            }
            is DeskShareOutcome.PermissionNeeded -> {
                buf.putInt(4)
                Unit
            }
            is DeskShareOutcome.Unavailable -> {
                buf.putInt(5)
                FfiConverterString.write(value.reason, buf)
                Unit
            }
        }.let { /* this makes the `when` an expression which is required */ }
    }

}
