package uniffi.tern_mobile

/**
 * One received desk frame: RGBA pixel data of a screen/window share.
 * `identity` names the sharer; `seq` is the frame's sequence number.
 */
data class DeskFrame(
    var `identity`: kotlin.String,
    var `width`: kotlin.UInt,
    var `height`: kotlin.UInt,
    var `seq`: kotlin.ULong,
    var `rgba`: kotlin.ByteArray,
) {
    /**
     * Generated equals and hashCode compare rgba by array reference, not contents.
     */
    companion object
}
