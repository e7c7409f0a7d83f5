/*
 * Recording phases: Idle, then Recording, then Review holding the file path and length.
 */
package com.prinoza.ui

sealed class VoicePhase {
    data object Idle : VoicePhase()
    data class Recording(val startedAtMs: Long) : VoicePhase()
    data class Review(val path: String, val durationMs: Long) : VoicePhase()
}
