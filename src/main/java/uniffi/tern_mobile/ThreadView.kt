package uniffi.tern_mobile

/**
 * A thread: its root message, the root's thread mark and one page of replies.
 */
public data class ThreadView(
    public var `root`: MessageView,
    public var `mark`: ThreadMark,
    public var `replies`: MessagePageView,
) {
    public companion object
}
