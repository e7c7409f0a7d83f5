package com.prinoza.move

import java.util.Base64

/**
 * Serializes a SharedPreferences map to a text blob and back.
 * Format: one entry per line, three TAB-separated fields
 * `<type>\t<base64(key)>\t<value>`. Type s is a base64-encoded
 * string; b i l f are boolean/int/long/float in plain text; S is a
 * SET of strings — ONE base64 field holding the newline-joined
 * base64 elements, so set boundaries survive without escaping.
 * Base64 never contains TAB or newline.
 */
object PrefsCodec {
    private val enc = Base64.getEncoder()
    private val dec = Base64.getDecoder()

    private fun b64(s: String) = enc.encodeToString(s.toByteArray(Charsets.UTF_8))
    private fun unb64(s: String) = String(dec.decode(s), Charsets.UTF_8)

    fun encode(all: Map<String, *>): String = buildString {
        for ((key, value) in all.toSortedMap()) {
            val (type, rep) = when (value) {
                is String -> "s" to b64(value)
                is Set<*> -> {
                    val elems = value.filterIsInstance<String>()
                    "S" to b64(
                        elems.sorted().joinToString("\n") { b64(it) },
                    )
                }
                is Boolean -> "b" to value.toString()
                is Int -> "i" to value.toString()
                is Long -> "l" to value.toString()
                is Float -> "f" to value.toString()
                else -> continue // other value types are skipped
            }
            append(type).append('\t').append(b64(key))
                .append('\t').append(rep).append('\n')
        }
    }

    fun decode(text: String): Map<String, Any> {
        val out = LinkedHashMap<String, Any>()
        for (line in text.split('\n')) {
            if (line.isEmpty()) continue
            val parts = line.split('\t')
            require(parts.size == 3) { "bad prefs line" }
            val key = unb64(parts[1])
            when (parts[0]) {
                "s" -> out[key] = unb64(parts[2])
                "S" -> out[key] = unb64(parts[2])
                    .split('\n')
                    .filter { it.isNotEmpty() }
                    .map { unb64(it) }
                    .toSet()
                "b" -> out[key] = parts[2].toBooleanStrict()
                "i" -> out[key] = parts[2].toInt()
                "l" -> out[key] = parts[2].toLong()
                "f" -> out[key] = parts[2].toFloat()
                else -> throw IllegalArgumentException("bad prefs type ${parts[0]}")
            }
        }
        return out
    }
}
