package uniffi.tern_mobile

import com.sun.jna.Callback
import com.sun.jna.Pointer

// Callback signature for SpaceObserver.onSpaceChanged, the first slot of its vtable.
internal interface UniffiCallbackInterfaceSpaceObserverMethod0 : Callback {
    /**
     * The handle, the space id as a RustBuffer passed by value, the unused return slot and the
     * call status, in this order, to match the native callback signature.
     */
    fun callback(`uniffiHandle`: Long,`spaceId`: RustBuffer.ByValue,`uniffiOutReturn`: Pointer,uniffiCallStatus: UniffiRustCallStatus,)
}
