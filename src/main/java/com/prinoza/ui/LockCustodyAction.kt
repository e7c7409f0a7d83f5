/*
 * Lock callback that calls agentCustodyLock on the shared client, then increments rev.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableIntState
import com.prinoza.TernStore

private class LockCustodyAction(private val rev: MutableIntState) : () -> Unit {
    /**
     * If agentCustodyLock throws, the exception escapes and rev is not incremented.
     */
    override fun invoke() { TernStore.client.agentCustodyLock(); rev.intValue = rev.intValue + 1 }
}
