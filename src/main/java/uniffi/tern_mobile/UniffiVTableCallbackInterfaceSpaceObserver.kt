/*
 * JNA structure whose native layout is two callback slots, the space-change method then the free
 * function, as FieldOrder fixes; both default to null until set.
 */
package uniffi.tern_mobile

import com.sun.jna.Structure

@Structure.FieldOrder("onSpaceChanged", "uniffiFree")
internal open class UniffiVTableCallbackInterfaceSpaceObserver(
    @JvmField internal var onSpaceChanged: UniffiCallbackInterfaceSpaceObserverMethod0? = null,
    @JvmField internal var uniffiFree: UniffiCallbackInterfaceFree? = null,
) : Structure() {
    /**
     * Overwrites both slots with the other table's callback references, replacing any nulls.
     */
    internal fun uniffiSetValue(other: UniffiVTableCallbackInterfaceSpaceObserver) {
        onSpaceChanged = other.onSpaceChanged
        uniffiFree = other.uniffiFree
    }

    internal class UniffiByValue(
        onSpaceChanged: UniffiCallbackInterfaceSpaceObserverMethod0? = null,
        uniffiFree: UniffiCallbackInterfaceFree? = null,
    ) : UniffiVTableCallbackInterfaceSpaceObserver(
        onSpaceChanged,
        uniffiFree,
    ), Structure.ByValue
}
