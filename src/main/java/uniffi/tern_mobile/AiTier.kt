package uniffi.tern_mobile

/**
 * Which AI-tier path produced the draft.
 */
public enum class AiTier {
  /**
   * Apple Intelligence on-device.
   */
  APPLE_ON_DEVICE,
  /**
   * Tern Ternary server draft.
   */
  TERN_TERNARY,
  /**
   * Extractive fallback.
   */
  EXTRACTIVE,
  /**
   * The semicolon ends the entry list; Kotlin requires it before members.
   */
  ;

  public companion object
}
