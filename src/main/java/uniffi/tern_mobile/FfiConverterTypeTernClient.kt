/*
 * Passes a TernClient across the boundary as its native Pointer: lower and lift convert between
 * the object and the pointer, and read and write store that pointer in a buffer as a raw 8-byte
 * long.
 */
package uniffi.tern_mobile

import com.sun.jna.Pointer
import java.nio.ByteBuffer

object FfiConverterTypeTernClient: FfiConverter<TernClient, Pointer> {
    override fun lower(value: TernClient): Pointer = value.uniffiClonePointer()

    override fun lift(value: Pointer): TernClient {
        return TernClient(value)
    }

    override fun read(buf: ByteBuffer): TernClient {
        // Pointers are always read as 8 bytes.
        return lift(Pointer(buf.getLong()))
    }

    override fun allocationSize(value: TernClient) = 8UL

    override fun write(value: TernClient, buf: ByteBuffer) {
        // Pointers are always written as 8 bytes.
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}
