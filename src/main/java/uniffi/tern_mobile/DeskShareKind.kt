package uniffi.tern_mobile

/** Whether a source is a whole screen/monitor or a single window. */
enum class DeskShareKind {
    SCREEN,
    WINDOW;
    /**
     * Empty companion lets extension functions be declared on DeskShareKind.Companion.
     */
    companion object
}
