package com.prinoza.ui

// Builds and parses the inline poll and event markers carried in message bodies.
object PollMarker {
    private fun clean(s: String) = s.replace("", "").trim()

    fun poll(question: String, options: List<String>): String? {
        val q = clean(question)
        val opts = options.map { clean(it) }.filter { it.isNotEmpty() }
        if (q.isEmpty() || opts.size < 2) return null
        return (listOf("" + q) + opts).joinToString("")
    }

    fun event(title: String, whenText: String): String? {
        val t = clean(title)
        if (t.isEmpty()) return null
        return listOf("" + t, clean(whenText)).joinToString("")
    }

    fun parsePoll(body: String): Pair<String, List<String>>? {
        if (!body.startsWith("")) return null
        val parts = body.removePrefix("").split("")
        return if (parts.size >= 3) parts[0] to parts.drop(1) else null
    }

    fun parseEvent(body: String): Pair<String, String>? {
        if (!body.startsWith("")) return null
        val parts = body.removePrefix("").split("")
        return if (parts.size >= 2) parts[0] to parts[1] else null
    }
}
