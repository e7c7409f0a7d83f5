package uniffi.tern_mobile

import java.lang.ref.Cleaner

/**
 * An implementation of [UniffiCleaner] backed by `java.lang.ref.Cleaner`.
 */
internal class JavaLangRefCleaner : UniffiCleaner {
    val cleaner = Cleaner.create()

    /**
     * cleanUpTask must not capture value, or value never becomes unreachable.
     */
    override fun register(value: Any, cleanUpTask: Runnable): UniffiCleaner.Cleanable =
        JavaLangRefCleanable(cleaner.register(value, cleanUpTask))
}
