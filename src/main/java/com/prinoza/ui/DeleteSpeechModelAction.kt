package com.prinoza.ui

import com.prinoza.SpeechModel

private class AiHeroTranscriptionTranscribeButtonGhost : () -> Unit {
    /**
     * Forwards straight to SpeechModel.delete(); this class holds no state.
     */
    override fun invoke() = SpeechModel.delete()
}
