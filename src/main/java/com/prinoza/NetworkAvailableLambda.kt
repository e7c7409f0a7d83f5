/*
 * Hands a default-network change, naming the new network, to the given CallManager.
 */
package com.prinoza

import android.net.Network

/** Reports a new default network. */
class NetworkAvailableLambda(private val manager: CallManager, private val network: Network) : () -> Unit {
    override fun invoke() {
        manager.networkChanged("default network -> $network")
    }
}
