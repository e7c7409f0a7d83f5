package com.prinoza.ui

import androidx.compose.runtime.MutableState

/** Writes the edited nickname back into the space profile editor's state. */
internal class SpaceProfileNicknameLambda(private val nickname: MutableState<String>) : (String) -> Unit {
    /**
     * Keeps untrimmed input; the save action trims before storing.
     */
    override fun invoke(text: String) {
        nickname.value = text
    }
}
