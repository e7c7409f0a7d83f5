/*
 * Gives SpaceObserver a converter whose behaviour comes entirely from
 * FfiConverterCallbackInterface.
 */
package uniffi.tern_mobile

public object FfiConverterTypeSpaceObserver : FfiConverterCallbackInterface<SpaceObserver>()
