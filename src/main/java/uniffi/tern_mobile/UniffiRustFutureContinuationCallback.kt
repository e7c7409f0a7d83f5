package uniffi.tern_mobile

import com.sun.jna.Callback

// Callback signature for Rust Future continuations.
internal fun interface UniffiRustFutureContinuationCallback: Callback {
    /**
     * A 64-bit value and a byte, in this order, to match the native callback signature.
     */
    fun callback(`data`: Long,`pollResult`: Byte, )
}
