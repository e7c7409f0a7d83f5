/*
 * Exception type that carries only a message string, with no cause attached.
 */
package uniffi.tern_mobile

class InternalException(message: String) : kotlin.Exception(message)
