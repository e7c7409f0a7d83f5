/*
 * Lets native code call Kotlin space observers through a table of JNA callbacks. register passes
 * the vtable to the library, which has to happen before native code can invoke it. Each callback
 * receives a handle that selects the Kotlin object from the shared handle map. onSpaceChanged
 * forwards the lifted space id to that object, and uniffiFree removes the handle.
 */
package uniffi.tern_mobile

import com.sun.jna.Pointer

// The callback vtable that is passed to Rust.
internal object uniffiCallbackInterfaceSpaceObserver {
    internal fun register(lib: UniffiLib) {
        lib.uniffi_tern_mobile_fn_init_callback_vtable_spaceobserver(vtable)
    }

    internal var vtable: UniffiVTableCallbackInterfaceSpaceObserver.UniffiByValue =
        UniffiVTableCallbackInterfaceSpaceObserver.UniffiByValue(
            onSpaceChanged,
            uniffiFree,
        )

    internal object onSpaceChanged : UniffiCallbackInterfaceSpaceObserverMethod0 {
        override fun callback(uniffiHandle: Long, spaceId: RustBuffer.ByValue, uniffiOutReturn: Pointer, uniffiCallStatus: UniffiRustCallStatus) {
            val uniffiObject = FfiConverterTypeSpaceObserver.handleMap.get(uniffiHandle)
            val makeCall = { uniffiObject.onSpaceChanged(FfiConverterString.lift(spaceId)) }
            // The observer method returns Unit, so nothing is written to uniffiOutReturn.
            val writeReturn = { _: Unit -> Unit }
            try {
                writeReturn(makeCall())
            } catch (e: Exception) {
                // Status code 2 reports an unexpected error back to Rust
                uniffiCallStatus.code = 2
                uniffiCallStatus.error_buf = FfiConverterString.lower(e.toString())
            }
        }
    }

    internal object uniffiFree : UniffiCallbackInterfaceFree {
        override fun callback(handle: Long) {
            FfiConverterTypeSpaceObserver.handleMap.remove(handle)
        }
    }
}
