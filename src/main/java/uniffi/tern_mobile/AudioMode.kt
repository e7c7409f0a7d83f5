package uniffi.tern_mobile

/**
 * The call modality: which tracks to request.
 */
public enum class AudioMode {
  /**
   * Voice-only.
   */
  VOICE,
  /**
   * Adds the camera video track.
   */
  VIDEO,
  /**
   * Required because the companion object follows the enum entries.
   */
  ;

  public companion object
}
