/*
 * Asks CallManager for a token for this identity's self-test room.
 */
package com.prinoza

internal suspend fun fetchSelfTestToken(identity: String): Pair<String, String>? =
    CallManager.fetchSfuToken("selftest:$identity", identity, "Self test")
