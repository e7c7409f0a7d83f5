package com.prinoza.ui

import com.prinoza.ModelDownload

private class AiHeroRoomSummarySummarizeButtonPlatformGhost : () -> Unit {
    /**
     * Forwards straight to ModelDownload.delete(); this class holds no state.
     */
    override fun invoke() = ModelDownload.delete()
}
