/*
 * Marks objects that need an explicit destroy call to release them.
 */
package uniffi.tern_mobile

public interface Disposable {
    public fun destroy()
    public companion object {
        // Null and non-Disposable arguments are skipped without error.
        public fun destroy(vararg args: Any?) {
            args.filterIsInstance<Disposable>()
                .forEach(Disposable::destroy)
        }
    }
}
