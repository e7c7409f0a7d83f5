package uniffi.tern_mobile

// Marker object standing in for the absence of a native pointer.
object NoPointer
