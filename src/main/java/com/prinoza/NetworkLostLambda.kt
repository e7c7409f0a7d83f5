package com.prinoza

/** Reports that the default network was lost. */
class NetworkLostLambda(private val manager: CallManager) : () -> Unit {
    /**
     * Carries no network handle, so the report can't say which network was lost.
     */
    override fun invoke() { manager.networkChanged("default network lost") }
}
