package com.prinoza.ui

import android.content.Context
import com.prinoza.move.HandoverImport
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Records the keep decision off the main thread.
internal suspend fun moveConflictKeep(ctx: Context) {
                        withContext(Dispatchers.IO) { HandoverImport.keepNew(ctx) }
                    }
