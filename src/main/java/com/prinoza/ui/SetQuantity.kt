/*
 * Stores each quantity edit with every non-digit character removed, so "1a2" becomes "12".
 * Char.isDigit also admits non-ASCII digits.
 */
package com.prinoza.ui

import androidx.compose.runtime.MutableState

internal class SetQuantity(private val quantity: MutableState<String>): (String) -> Unit {
                    override fun invoke(text: String) {
                            quantity.value = (text.filter {
                                it.isDigit()
                            })
                        }
                }
