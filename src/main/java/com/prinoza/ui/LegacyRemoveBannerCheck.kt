package com.prinoza.ui

import android.content.Context
import com.prinoza.move.Handover
import com.prinoza.move.HandoverImport

// True when the move is done, the legacy app isn't being kept and is still installed.
internal suspend fun legacyRemoveBannerCheck(ctx: Context): Boolean =
            HandoverImport.decision(ctx) == "done" &&
                    !HandoverImport.keepLegacy(ctx) &&
                    Handover.installed(ctx, Handover.LEGACY_PACKAGE)
