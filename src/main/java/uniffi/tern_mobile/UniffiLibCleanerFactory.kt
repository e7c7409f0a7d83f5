package uniffi.tern_mobile

// Lazily creates the cleaner used for object finalization.
internal object UniffiLibCleanerFactory : Function0<UniffiCleaner> {

    /**
     * Every call builds a new cleaner, so any caching is up to the caller.
     */
    override fun invoke(): UniffiCleaner = UniffiCleaner.create()
}
