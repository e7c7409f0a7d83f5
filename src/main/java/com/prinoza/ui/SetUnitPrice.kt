package com.prinoza.ui

import androidx.compose.runtime.MutableState

/**
 * Unlike quantity, edits are stored unfiltered, so points and signs are kept.
 */
internal class SetUnitPrice(private val unitPrice: MutableState<String>): (String) -> Unit {
                    override fun invoke(text: String) {
                            unitPrice.value = text
                        }
                }
