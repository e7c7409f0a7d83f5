package com.prinoza.ui

// Builds and parses the inline poll and event markers carried in message bodies.
object PollMarker {
    // The same markers PollUi reads: poll and event prefixes, and the field separator.
    private const val POLL = "\uD83D\uDCCA"
    private const val EVENT = "\uD83D\uDCC5"
    private const val SEP = "\u241F"

    private fun clean(s: String) = s.replace(SEP, "").trim()

    fun poll(question: String, options: List<String>): String? {
        val q = clean(question)
        val opts = options.map { clean(it) }.filter { it.isNotEmpty() }
        if (q.isEmpty() || opts.size < 2) return null
        return (listOf(POLL + q) + opts).joinToString(SEP)
    }

    fun event(title: String, whenText: String): String? {
        val t = clean(title)
        if (t.isEmpty()) return null
        return listOf(EVENT + t, clean(whenText)).joinToString(SEP)
    }

    fun parsePoll(body: String): Pair<String, List<String>>? {
        if (!body.startsWith(POLL)) return null
        val parts = body.removePrefix(POLL).split(SEP)
        return if (parts.size >= 3) parts[0] to parts.drop(1) else null
    }

    fun parseEvent(body: String): Pair<String, String>? {
        if (!body.startsWith(EVENT)) return null
        val parts = body.removePrefix(EVENT).split(SEP)
        return if (parts.size >= 2) parts[0] to parts[1] else null
    }
}
