/*
 * Loads the native tern_mobile library through JNA and prepares it for use.
 */
package uniffi.tern_mobile

import com.sun.jna.Native

internal object UniffiLibInstanceFactory : Function0<UniffiLib> {

    override fun invoke(): UniffiLib {
        val lib: UniffiLib = Native.load(
            findLibraryName("tern_mobile"),
            UniffiLib::class.java,
        )
        // Both checks and the callback registration run before the library is returned.
        uniffiCheckContractApiVersion(lib)
        uniffiCheckApiChecksums(lib)
        uniffiCallbackInterfaceSpaceObserver.register(lib)
        return lib
    }
}
