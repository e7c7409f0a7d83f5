package uniffi.tern_mobile

/**
 * The audio output routes.
 */
public enum class AudioRoute {
  /**
   * The handset earpiece.
   */
  EARPIECE,
  /**
   * The loud-speaker phone.
   */
  SPEAKER,
  /**
   * A paired Bluetooth device (earbuds / headset / car).
   */
  BLUETOOTH,
  ;

  /**
   * Left empty so callers can attach AudioRoute helpers as companion extensions.
   */
  public companion object
}
