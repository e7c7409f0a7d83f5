/*
 * Moderation list scopes, each pairing a display title with the message shown when that list has
 * no records.
 */
package com.prinoza.ui

enum class ModScope(val title: String, val empty: String) {
    QUEUE("Queue", "Nothing waiting. Reports appear here when someone files one, worst first."),
    ALL("All records", "No moderation records in this space yet."),
    ABOUT_ME(
        "About me",
        "Nothing about you here. If a moderator ever acts on one of your messages, the reasons and your appeal will be on this screen.",
    ),
}
