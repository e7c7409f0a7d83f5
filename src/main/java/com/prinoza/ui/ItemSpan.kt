/*
 * Span provider that stretches a grid item across the whole row.
 */
package com.prinoza.ui

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

internal object ItemSpan : (LazyGridItemSpanScope) -> GridItemSpan {
  /**
   * maxLineSpan is the grid's column count, so an eight-column grid gives a span of 8.
   */
  override fun invoke(receiver: LazyGridItemSpanScope): GridItemSpan = GridItemSpan(receiver.maxLineSpan)
}
