package com.prinoza.ui

import androidx.compose.runtime.MutableState

/**
 * Unlike quantity, edits reach setUnitPrice unfiltered, so points and signs are kept.
 */
private class SetUnitPrice(private val unitPrice: MutableState<String>): (String) -> Unit {
                    override fun invoke(text: String) {
                            setUnitPrice(unitPrice,text)
                        }
                }
