package uniffi.tern_mobile

import java.lang.ref.Cleaner

/**
 * Wraps a `java.lang.ref.Cleaner.Cleanable`; clean() runs the task at most once.
 */
internal class JavaLangRefCleanable(
    val cleanable: Cleaner.Cleanable
) : UniffiCleaner.Cleanable {
    override fun clean() = cleanable.clean()
}
