package uniffi.tern_mobile

/**
 * The result of one on-device draft: the model's suggestion plus its
 * quoted evidence fragments.
 */
public data class AppleDraft(
  /**
   * The draft text.
   */
  public var text: kotlin.String,
  /**
   * Evidence fragments quoted for [text].
   */
  public var quotes: List<kotlin.String>,
) {
  /**
   * Empty companion lets callers attach helpers as AppleDraft extension functions.
   */
  public companion object
}
