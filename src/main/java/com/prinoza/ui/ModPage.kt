/*
 * Moderation pages; Cases and Detail keep their scope, and Detail also keeps a report id.
 */
package com.prinoza.ui

sealed class ModPage {
    object Home : ModPage()
    data class Cases(val scope: ModScope) : ModPage()
    data class Detail(val scope: ModScope, val reportId: String) : ModPage()
    object Log : ModPage()
}
