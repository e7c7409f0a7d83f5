/*
 * Singleton handler that stops screen sharing through CallManager, passing the string "banner".
 */
package com.prinoza.ui

import com.prinoza.CallManager

internal object SharingBannerStopShare: () -> Unit {
    private fun readResolve(): Any = SharingBannerStopShare
    override fun invoke() = CallManager.stopScreenShare("banner")
}
