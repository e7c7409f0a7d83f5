/*
 * Serializes ContactView as three strings then a Long; read, write and allocationSize must all
 * follow petname, claimedName, fingerprint, addedAt order, or fields land in the wrong slots.
 */
package uniffi.tern_mobile

import java.nio.ByteBuffer

object FfiConverterTypeContactView: FfiConverterRustBuffer<ContactView> {
    override fun read(buf: ByteBuffer): ContactView {
        return ContactView(
            petname = FfiConverterString.read(buf),
            claimedName = FfiConverterString.read(buf),
            fingerprint = FfiConverterString.read(buf),
            addedAt = FfiConverterLong.read(buf),
        )
    }

    /**
     * The sum of each field's encoded size, which matches exactly the bytes write puts out.
     */
    override fun allocationSize(value: ContactView) = (
            FfiConverterString.allocationSize(value.petname) +
            FfiConverterString.allocationSize(value.claimedName) +
            FfiConverterString.allocationSize(value.fingerprint) +
            FfiConverterLong.allocationSize(value.addedAt)
    )

    override fun write(value: ContactView, buf: ByteBuffer) {
        FfiConverterString.write(value.petname, buf)
        FfiConverterString.write(value.claimedName, buf)
        FfiConverterString.write(value.fingerprint, buf)
        FfiConverterLong.write(value.addedAt, buf)
    }
}
