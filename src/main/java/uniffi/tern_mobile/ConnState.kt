/*
 * Enumerates the four connection states, with a companion object that holds no members here.
 */
package uniffi.tern_mobile

/** Connection state. */
enum class ConnState {
    IDLE,
    CONNECTING,
    ONLINE,
    OFFLINE;
    companion object
}
