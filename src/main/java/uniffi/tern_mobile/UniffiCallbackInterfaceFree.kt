package uniffi.tern_mobile

import com.sun.jna.Callback

// Callback signature native code uses to release the Kotlin object behind a callback handle.
internal interface UniffiCallbackInterfaceFree : Callback {
    fun callback(`handle`: Long,)
}
