package uniffi.tern_mobile

/**
 * Agent presentation header values for an outbound request.
 */
public data class AgentPresentationView(
  public var authority: kotlin.String,
  /** `Signature-Input` header value. */
  public var signatureInput: kotlin.String,
  /** `Signature` header value. */
  public var signature: kotlin.String,
  /** `Signature-Agent` header value. */
  public var signatureAgent: kotlin.String,
  /**
   * Base64-encoded attestation.
   */
  public var attestationB64: kotlin.String,
  /** Key id of the signing key. */
  public var keyid: kotlin.String,
  /**
   * The action id this presentation is for.
   */
  public var actionId: kotlin.String,
) {
  /**
   * Empty companion kept so callers can add helpers as companion extensions, called as
   * AgentPresentationView.helper().
   */
  public companion object
}
