package uniffi.tern_mobile

/**
 * A bounded DM context for the Apple on-device draft.
 */
public data class AppleContext(
  /**
   * Decrypted transcript, one message per line: `"Me: hi\nThem: hey"`.
   */
  public var transcript: kotlin.String,
  /**
   * The DM member display names.
   */
  public var members: List<kotlin.String>,
  /**
   * Whether the newest message in `transcript` came from me.
   */
  public var lastIsMine: kotlin.Boolean,
  /**
   * Maximum number of words for the draft.
   */
  public var maxWords: kotlin.UInt,
) {
  /**
   * Empty on purpose: callers can still attach `AppleContext.Companion` extension functions.
   */
  public companion object
}
