/*
 * Shows a single line of text in the danger colour, packaged as a value that a lazy list can call
 * to render an item.
 */
package com.prinoza.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.prinoza.ui.theme.TernColors
import com.prinoza.ui.theme.TernTheme

internal class ItemLabel(
        private val colors: TernColors,
        private val text: String
    ): @Composable (LazyItemScope) -> Unit {
                /**
                 * The scope argument is unused, so the output is the same in any lazy item.
                 */
                @Composable override fun invoke(scope: LazyItemScope) {

                        Text(
                            text,
                            color = colors.danger,
                            style = TernTheme.type.labelSmall
                        )
                    

                }
            }
