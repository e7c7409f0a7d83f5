package uniffi.tern_mobile

import com.sun.jna.Pointer
import com.sun.jna.Structure

/**
 * A byte slice owned by the JVM side, as `ffi_tern_mobile_rustbuffer_from_bytes` takes it. JNA
 * lays fields out in this order, so it must match the native struct.
 *
 * @suppress
 */
@Structure.FieldOrder("len", "data")
open class ForeignBytes : Structure() {
    @JvmField var len: Int = 0
    @JvmField var data: Pointer? = null

    class ByValue : ForeignBytes(), Structure.ByValue
}
