/*
 * Holds the picker's fixed emoji, grouped under titles, and the skin tones a person can choose
 * from. The base groups never change. The public groups property reads TernStore.skinTone on every
 * access and, when a tone is set, returns a copy in which only the "People" entries carry it.
 * Nothing is cached, so a tone saved in the picker shows the next time groups is read, and each
 * read with a tone set builds new lists. TernStore.skinTone is only checked for being empty;
 * otherwise it is appended exactly as stored.
 */
package com.prinoza.ui

import com.prinoza.TernStore

/**
 * The emoji the picker offers for browsing, in groups: each pair is the group's title (its tab and
 * heading) and its emoji. The escapes keep the emoji intact whatever the source encoding.
 * The "People" group takes the default skin tone chosen in the picker ([TernStore.skinTone]).
 */
object EmojiCatalog {
    /** A skin tone choice: its name in the menu and the modifier appended to the emoji ("" = none). */
    data class SkinTone(val name: String, val modifier: String)

    /**
     * Six choices in menu order. Default carries an empty modifier, and if that is the stored
     * tone, the groups getter returns early and hands back base untouched. Every other modifier is
     * appended unchanged to each people emoji.
     */
    val skinTones: List<SkinTone> = listOf(
        SkinTone("Default", ""),
        SkinTone("Light", "\uD83C\uDFFB"),
        SkinTone("Medium-light", "\uD83C\uDFFC"),
        SkinTone("Medium", "\uD83C\uDFFD"),
        SkinTone("Medium-dark", "\uD83C\uDFFE"),
        SkinTone("Dark", "\uD83C\uDFFF"),
    )

    /**
     * Title-to-emoji pairs in tab order; the order of the groups, and of the emoji within each, is
     * the order the picker shows. Each string is one emoji, but some are built from two or more
     * escapes (a surrogate pair, or a pair followed by a further escape), so an entry must stay a
     * single string and never be split per char. This list is private and never mutated, and
     * groups returns it as-is when no tone is set.
     */
    private val base: List<Pair<String, List<String>>> = listOf(
        "Smileys" to listOf(
            "\uD83D\uDE00", "\uD83D\uDE03", "\uD83D\uDE04", "\uD83D\uDE01", "\uD83D\uDE06", "\uD83D\uDE05", "\uD83D\uDE02", "\uD83E\uDD23",
            "\uD83D\uDE0A", "\uD83D\uDE07", "\uD83D\uDE42", "\uD83D\uDE43", "\uD83D\uDE09", "\uD83D\uDE0C", "\uD83D\uDE0D", "\uD83E\uDD70",
            "\uD83D\uDE18", "\uD83D\uDE17", "\uD83D\uDE0B", "\uD83D\uDE1B", "\uD83D\uDE1C", "\uD83E\uDD2A", "\uD83E\uDD28", "\uD83E\uDDD0",
            "\uD83E\uDD13", "\uD83D\uDE0E", "\uD83E\uDD73", "\uD83D\uDE0F", "\uD83D\uDE12", "\uD83D\uDE1E", "\uD83D\uDE14", "\uD83D\uDE1F",
            "\uD83D\uDE15", "\uD83D\uDE41", "\uD83D\uDE23", "\uD83D\uDE16", "\uD83D\uDE2B", "\uD83D\uDE29", "\uD83E\uDD7A", "\uD83D\uDE22",
            "\uD83D\uDE2D", "\uD83D\uDE24", "\uD83D\uDE20", "\uD83D\uDE21", "\uD83E\uDD2F", "\uD83D\uDE33", "\uD83D\uDE31", "\uD83D\uDE28",
            "\uD83D\uDE30", "\uD83D\uDE25", "\uD83D\uDE13", "\uD83E\uDD17", "\uD83E\uDD14", "\uD83E\uDD2D", "\uD83E\uDD2B", "\uD83D\uDE36",
            "\uD83D\uDE10", "\uD83D\uDE11", "\uD83D\uDE2C", "\uD83D\uDE44", "\uD83D\uDE2F", "\uD83D\uDE2E", "\uD83D\uDE32", "\uD83E\uDD71",
            "\uD83D\uDE34", "\uD83E\uDD24", "\uD83D\uDE2A", "\uD83E\uDD10", "\uD83E\uDD74", "\uD83E\uDD22", "\uD83E\uDD2E", "\uD83E\uDD27",
            "\uD83D\uDE37", "\uD83E\uDD12", "\uD83E\uDD15", "\uD83D\uDC40",
        ),
        "People" to listOf(
            "\uD83D\uDC4B", "\uD83E\uDD1A", "\u270B", "\uD83D\uDD96", "\uD83D\uDC4C", "\uD83E\uDD0F", "\u270C", "\uD83E\uDD1E",
            "\uD83E\uDD1F", "\uD83E\uDD18", "\uD83E\uDD19", "\uD83D\uDC48", "\uD83D\uDC49", "\uD83D\uDC46", "\uD83D\uDC47", "\u261D",
            "\uD83D\uDC4D", "\uD83D\uDC4E", "\u270A", "\uD83D\uDC4A", "\uD83E\uDD1B", "\uD83E\uDD1C", "\uD83D\uDC4F", "\uD83D\uDE4C",
            "\uD83D\uDC50", "\uD83E\uDD32", "\uD83D\uDE4F", "\uD83D\uDCAA",
        ),
        "Hearts" to listOf(
            "\u2764\uFE0F", "\uD83E\uDDE1", "\uD83D\uDC9B", "\uD83D\uDC9A", "\uD83D\uDC99", "\uD83D\uDC9C", "\uD83D\uDDA4", "\uD83E\uDD0D",
            "\uD83E\uDD0E", "\uD83D\uDC94", "\u2763\uFE0F", "\uD83D\uDC95", "\uD83D\uDC9E", "\uD83D\uDC93", "\uD83D\uDC97", "\uD83D\uDC96",
            "\uD83D\uDC98", "\uD83D\uDC9D", "\u2705", "\u274C", "\u2B50", "\uD83D\uDD25", "\u2728", "\uD83D\uDCAF",
        ),
        "Nature" to listOf(
            "\uD83D\uDC36", "\uD83D\uDC31", "\uD83D\uDC2D", "\uD83D\uDC39", "\uD83D\uDC30", "\uD83E\uDD8A", "\uD83D\uDC3B", "\uD83D\uDC3C",
            "\uD83D\uDC28", "\uD83D\uDC2F", "\uD83E\uDD81", "\uD83D\uDC2E", "\uD83D\uDC37", "\uD83D\uDC38", "\uD83D\uDC35", "\uD83D\uDC14",
            "\uD83D\uDC27", "\uD83D\uDC26", "\uD83E\uDD86", "\uD83E\uDD89", "\uD83D\uDC34", "\uD83E\uDD84", "\uD83D\uDC1D", "\uD83E\uDD8B",
            "\uD83D\uDC0C", "\uD83D\uDC1E", "\uD83D\uDC22", "\uD83D\uDC0D", "\uD83D\uDC19", "\uD83D\uDC2C", "\uD83D\uDC33", "\uD83C\uDF38",
            "\uD83C\uDF39", "\uD83C\uDF3B", "\uD83C\uDF32", "\uD83C\uDF35", "\uD83C\uDF40", "\uD83C\uDF1E", "\uD83C\uDF19", "\uD83C\uDF08",
            "\u2614",
        ),
        "Food" to listOf(
            "\uD83C\uDF4F", "\uD83C\uDF4E", "\uD83C\uDF50", "\uD83C\uDF4A", "\uD83C\uDF4B", "\uD83C\uDF4C", "\uD83C\uDF49", "\uD83C\uDF47",
            "\uD83C\uDF53", "\uD83C\uDF52", "\uD83C\uDF51", "\uD83C\uDF4D", "\uD83E\uDD65", "\uD83E\uDD5D", "\uD83C\uDF45", "\uD83E\uDD51",
            "\uD83E\uDD66", "\uD83E\uDD55", "\uD83C\uDF3D", "\uD83C\uDF5E", "\uD83E\uDDC0", "\uD83E\uDD5A", "\uD83C\uDF73", "\uD83E\uDD5E",
            "\uD83C\uDF54", "\uD83C\uDF5F", "\uD83C\uDF55", "\uD83C\uDF2D", "\uD83C\uDF2E", "\uD83C\uDF63", "\uD83C\uDF5C", "\uD83C\uDF70",
            "\uD83C\uDF82", "\uD83C\uDF69", "\uD83C\uDF6A", "\uD83C\uDF6B", "\u2615", "\uD83C\uDF75", "\uD83E\uDD64",
        ),
        "Travel" to listOf(
            "\uD83D\uDE97", "\uD83D\uDE95", "\uD83D\uDE8C", "\uD83D\uDE93", "\uD83D\uDE91", "\uD83D\uDE92", "\uD83D\uDEB2", "\uD83D\uDEF5",
            "\u2708\uFE0F", "\uD83D\uDE80", "\uD83D\uDE81", "\u26F5", "\uD83D\uDEA2", "\uD83C\uDFE0", "\uD83C\uDFE1", "\uD83C\uDFE2",
            "\uD83C\uDFE5", "\uD83C\uDFEB", "\uD83D\uDD4C", "\u26EA", "\uD83D\uDDFD", "\uD83D\uDDFC", "\uD83C\uDF0D",
        ),
        "Activities" to listOf(
            "\u26BD", "\uD83C\uDFC0", "\uD83C\uDFC8", "\u26BE", "\uD83C\uDFBE", "\uD83C\uDFD0", "\uD83C\uDFC9", "\uD83C\uDFB1",
            "\uD83C\uDFD3", "\uD83C\uDFF8", "\uD83E\uDD4A", "\uD83C\uDFAE", "\uD83C\uDFB2", "\uD83C\uDFAF", "\uD83C\uDFB3", "\uD83C\uDFA8",
            "\uD83C\uDFAC", "\uD83C\uDFA4", "\uD83C\uDFA7", "\uD83C\uDFB9", "\uD83C\uDFB8", "\uD83C\uDF89", "\uD83C\uDF8A", "\uD83C\uDF81",
            "\uD83C\uDFC6", "\uD83E\uDD47",
        ),
        "Objects" to listOf(
            "\uD83D\uDCF1", "\uD83D\uDCBB", "\uD83D\uDCF7", "\uD83D\uDCF8", "\uD83D\uDCDE", "\uD83D\uDCFA", "\uD83D\uDCFB", "\u23F0",
            "\u231B", "\uD83D\uDCA1", "\uD83D\uDD26", "\uD83D\uDCDA", "\uD83D\uDCD6", "\u270F\uFE0F", "\uD83D\uDCDD", "\uD83D\uDCCC",
            "\uD83D\uDCCE", "\u2702\uFE0F", "\uD83D\uDD11", "\uD83D\uDD12", "\uD83D\uDCB0", "\uD83D\uDCB3", "\u2709\uFE0F", "\uD83D\uDCE6",
            "\uD83D\uDED2",
        ),
        "Flags" to listOf(
            "\uD83C\uDFC1", "\uD83D\uDEA9", "\uD83C\uDDF5\uD83C\uDDF0", "\uD83C\uDDEE\uD83C\uDDF3", "\uD83C\uDDF8\uD83C\uDDE6", "\uD83C\uDDEA\uD83C\uDDF8", "\uD83C\uDDEC\uD83C\uDDE7", "\uD83C\uDDFA\uD83C\uDDF8",
            "\uD83C\uDDE8\uD83C\uDDE6", "\uD83C\uDDE9\uD83C\uDDEA", "\uD83C\uDDEB\uD83C\uDDF7", "\uD83C\uDDF9\uD83C\uDDF7", "\uD83C\uDDE6\uD83C\uDDEA", "\uD83C\uDDE7\uD83C\uDDE9",
        ),
    )

    /** The groups with the chosen skin tone applied to the people emoji. */
    val groups: List<Pair<String, List<String>>>
        get() {
            // Read on each access, so the result follows whatever the picker last saved, with no
            // listener or recomposition hook needed here.
            val tone = TernStore.skinTone
            // With no tone, the shared base list itself is returned with no copying, so that case
            // builds nothing.
            if (tone.isEmpty()) return base
            return base.map { (title, list) ->
                title to if (title == "People") list.map { it.removeSuffix("\uFE0F") + tone } else list
            }
        }
}
