/*
 * Lists the five kinds a message can be, from text to file.
 */
package uniffi.tern_mobile

enum class MessageKind {
    TEXT,
    PHOTO,
    VOICE,
    VIDEO,
    FILE;
    companion object
}
