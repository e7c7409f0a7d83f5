/*
 * Finds emoji by name. The first call to all reads a tab-separated asset into a list of emoji and
 * name pairs and caches it in a volatile field. search lowercases the query and checks it against
 * those pairs, listing prefix matches before substring matches.
 */
package com.prinoza.ui

import android.content.Context

object EmojiSearch {
    @Volatile private var table: List<Named>? = null

    data class Named(val emoji: String, val name: String)

    fun all(ctx: Context): List<Named> {
        table?.let { return it }
        /**
         * If opening or parsing the asset throws, the result is an empty list.
         */
        val loaded = runCatching {
            ctx.assets.open("emoji-names.tsv").bufferedReader().useLines { lines ->
                lines.mapNotNull { ln ->
                    val p = ln.split('\t')
                    // A row is kept only if it has exactly three fields and a non-empty second
                    // one, and the first field is dropped, so "a\tb\tc" becomes Named("b", "c").
                    if (p.size == 3 && p[1].isNotEmpty()) Named(p[1], p[2]) else null
                }.toList()
            }
        }.getOrDefault(emptyList())
        /**
         * An empty result is not cached, so the next call reads the file again.
         */
        if (loaded.isNotEmpty()) table = loaded
        return loaded
    }

    // Extra search words per emoji, matched by prefix like the names.
    private val synonyms: Map<String, List<String>> = mapOf(
        "\uD83D\uDC4D" to listOf("like", "thumbsup", "yes", "agree"),
        "\uD83D\uDC4E" to listOf("dislike", "thumbsdown"),
        "❤️" to listOf("love", "heart"),
        "" to listOf("", "laugh", "funny", "haha"),
        "\uD83D\uDE4F" to listOf("thanks", "please", "pray", "thankyou"),
        "\uD83C\uDF89" to listOf("party", "congrats", "celebrate"),
        "" to listOf("", ""),
        "" to listOf("", "surprised", "shock"),
        "" to listOf("", "hot"),
        "" to listOf("done", "check", "tick"),
        "" to listOf("think", ""),
        "" to listOf("love", "adore"),
        "" to listOf("celebrate", "birthday"),
        "\uD83C\uDDF5\uD83C\uDDF0" to listOf("pakistan"),
        "\uD83C\uDDEE\uD83C\uDDF3" to listOf("india"),
        "\uD83C\uDDF8\uD83C\uDDE6" to listOf("saudi", "arabia"),
        "\uD83C\uDDEA\uD83C\uDDF8" to listOf("spain"),
        "\uD83C\uDDEC\uD83C\uDDE7" to listOf("uk", "britain", "england"),
    )

    fun search(ctx: Context, query: String): List<String> {
        val q = query.trim().lowercase()
        if (q.isEmpty()) return emptyList()
        val named = all(ctx)
        val starts = ArrayList<String>()
        val contains = ArrayList<String>()
        for (e in named) {
            // Prefix of the whole name or of any of its words ranks first.
            val hit = e.name.startsWith(q) || e.name.split(" ").any { it.startsWith(q) }
            when {
                hit -> starts += e.emoji
                e.name.contains(q) -> contains += e.emoji
                // Synonyms are checked only when the name matched neither way, and a synonym hit
                // still ranks with the prefix matches.
                synonyms[e.emoji]?.any { it.startsWith(q) } == true -> starts += e.emoji
            }
        }
        // Each group keeps the asset's order, and nothing removes duplicates, so an emoji listed
        // on several rows can appear more than once.
        return starts + contains
    }
}
