package uniffi.tern_mobile

/**
 * On-device availability of the Apple Foundation Models LLM.
 */
public enum class AppleModelStatus {
  /**
   * Ready to use.
   */
  AVAILABLE,
  /**
   * This device cannot run the on-device model at all.
   */
  DEVICE_NOT_ELIGIBLE,
  /**
   * Eligible, but the user has not enabled Apple Intelligence.
   */
  APPLE_INTELLIGENCE_OFF,
  /**
   * Eligible and enabled, but the model is still downloading/preparing.
   */
  MODEL_NOT_READY,
  /**
   * The OS predates this framework.
   */
  OS_TOO_OLD,
  /**
   * The model supports none of the conversation's languages.
   */
  UNSUPPORTED_LANGUAGE,
  /**
   * Not an Apple platform.
   */
  NOT_APPLE,
  /**
   * Semicolon closes the entries; Kotlin needs it because a companion member follows.
   */
  ;

  /**
   * Empty companion so status helpers can be declared as companion extensions.
   */
  public companion object
}
