package com.prinoza.ui

import android.content.Context
import com.prinoza.move.HandoverImport

// Runs the check when the legacy app and own data both exist and no
// declining or empty decision has been recorded.
internal suspend fun moveConflictCheck(ctx: Context) {
            val s = HandoverImport.decision(ctx)
            if (HandoverImport.legacyPresent(ctx) && HandoverImport.ownDataExists(ctx) &&
                s != "declined" && s != "nothing"
            ) HandoverImport.check(ctx)
        }
