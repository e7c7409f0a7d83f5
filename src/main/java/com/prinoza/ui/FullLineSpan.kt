/*
 * Returns GridItemSpan(maxLineSpan), so the item fills every column of its line whatever the
 * grid's column count.
 */
package com.prinoza.ui

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

/**
 * 把 LazyGrid 的某个 item 拉满一行（用于组标题）。
 */
internal object FullLineSpan : (LazyGridItemSpanScope) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope): GridItemSpan = GridItemSpan(scope.maxLineSpan)
}
