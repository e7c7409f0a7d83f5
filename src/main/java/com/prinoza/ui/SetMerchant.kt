package com.prinoza.ui

import androidx.compose.runtime.MutableState

/**
 * Adapter for a (String) -> Unit callback; each edit is stored unfiltered.
 */
internal class SetMerchant(private val merchant: MutableState<String>): (String) -> Unit {
                    override fun invoke(text: String) {
                            merchant.value = text
                        }
                }
