package com.prinoza

import io.livekit.android.e2ee.BaseKeyProvider

/**
 * Shared-key manager for LiveKit E2EE: seeds shared-key index 0 and ratchets it to an epoch.
 */
class ExternalE2EEKeyProvider {
    /** Key provider with shared-key mode enabled; other settings keep their defaults. */
    val provider: BaseKeyProvider =
        BaseKeyProvider(enableSharedKey = true)

    /** Current ratchet rung of the shared key. */
    var epoch: Int = 0
        private set

    /** Seed shared-key index 0 from the 32-byte key, then ratchet to [epoch]. */
    fun keyFromSealedInvite(
        key0: ByteArray,
        epoch: Int,
    ) {
        require(key0.size == 32) { "E2EE key must be 32 bytes" }
        provider.rtcKeyProvider.setSharedKey(0, key0)
        // key0 is the epoch-0 key; for example, epoch 3 then means three ratchet steps from it.
        this.epoch = 0
        ratchetTo(epoch)
    }

    /** Ratchet the shared key forward until [target]; a target at or below the current epoch is a no-op. */
    fun ratchetTo(target: Int) {
        // Ratcheting only moves forward; an older epoch cannot be reached without a rekey.
        while (epoch < target) {
            provider.ratchetSharedKey(0)
            epoch += 1
        }
    }

    /** Replace the shared key and set the current epoch to [at]. */
    fun rekey(key: ByteArray, at: Int) {
        require(key.size == 32) { "E2EE key must be 32 bytes" }
        provider.rtcKeyProvider.setSharedKey(0, key)
        // No ratchet is applied; the key given must already be the one for epoch at.
        epoch = at
    }
}
