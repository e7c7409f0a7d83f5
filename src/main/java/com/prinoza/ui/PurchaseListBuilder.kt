/*
 * Builds the purchase screen's lazy list from an availability snapshot, a receipt list and shared
 * Compose state holders. Sections are emitted in a fixed order: error banner, availability, entry
 * fields, preview, result, then the receipts header and rows. Which middle sections appear depends
 * on whether previewState and resultState are null when invoke runs. Each section builder gets the
 * same state holders, so when one of them sets the preview or result state, the next invocation
 * emits a different set of sections.
 */
package com.prinoza.ui

import android.content.Context

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.prinoza.ui.theme.TernColors

import uniffi.tern_mobile.PurchaseAvailability
import uniffi.tern_mobile.PurchasePreviewView
import uniffi.tern_mobile.PurchaseReceiptView
import uniffi.tern_mobile.PurchaseResultView

/**
 * Implementing the LazyListScope function type lets an instance be passed directly wherever list
 * content is expected.
 */
internal class PurchaseListBuilder(
    private val availability: PurchaseAvailability?,
    private val receipts: List<PurchaseReceiptView>,
    private val errorState: MutableState<String?>,
    private val colors: TernColors,
    private val spaceId: String,
    private val revState: MutableIntState,
    private val previewState: MutableState<PurchasePreviewView?>,
    private val resultState: MutableState<PurchaseResultView?>,
    private val merchantState: MutableState<String>,
    private val itemNameState: MutableState<String>,
    private val quantityState: MutableState<String>,
    private val unitPriceState: MutableState<String>,
    private val addressState: MutableState<String>,
    private val workingState: MutableState<Boolean>,
    private val ctx: Context,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        // The value is read into a local so that the null check and the banner use the same
        // snapshot.
        val bannerError = errorState.value
        if (bannerError != null) {
            lazyColumn.item {
                ErrorBanner(colors, bannerError)
            }
        }

        val availabilityView = availability
        if (availabilityView != null) {
            lazyColumn.item {
                with(
                    AvailabilityItem(
                        availability = availabilityView,
                        colors = colors,
                        spaceId = spaceId,
                        error = errorState,
                        rev = revState,
                    ),
                ) { invoke() }
            }
        }

        // Entry fields appear only when purchase is available and neither a preview nor a result
        // is set. For example, if availability is true and a preview is set, the preview item is
        // emitted instead of the fields.
        if (
            availabilityView != null &&
            availabilityView.available &&
            previewState.value == null &&
            resultState.value == null
        ) {
            lazyColumn.item {
                with(
                    PurchaseFields(
                        colors = colors,
                        merchantState = merchantState,
                        itemNameState = itemNameState,
                        quantityState = quantityState,
                        unitPriceState = unitPriceState,
                        addressState = addressState,
                        workingState = workingState,
                        context = ctx,
                        spaceId = spaceId,
                        previewState = previewState,
                        errorState = errorState,
                        revState = revState,
                    ),
                ) { invoke() }
            }
        }

        val previewView = previewState.value
        // This check is independent of the result check below, so if both states are set, both the
        // preview and the result items are emitted.
        if (previewView != null) {
            lazyColumn.item {
                with(
                    PurchaseScreenItem(
                        colors = colors,
                        view = previewView,
                        workingState = workingState,
                        context = ctx,
                        spaceId = spaceId,
                        resultState = resultState,
                        previewState = previewState,
                        errorState = errorState,
                        revState = revState,
                    ),
                ) { Content() }
            }
        }

        val resultView = resultState.value
        if (resultView != null) {
            lazyColumn.item(
                content = PurchaseResultItem(
                    r = resultView,
                    c = colors,
                    result = resultState,
                    preview = previewState,
                    rev = revState,
                ),
            )
        }

        // An empty receipt list emits neither the header nor any rows.
        if (receipts.isNotEmpty()) {
            lazyColumn.item(content = ReceiptsHeaderItem(colors))

            // The row count is taken from the receipts list captured at construction, not from any
            // state holder, so rows change only when a new builder is created.
            lazyColumn.items(
                count = receipts.size,
                key = { ReceiptKeySelector(receipts[it]) },
                itemContent = ReceiptItemContent(
                    items = receipts,
                    colors = colors,
                    spaceId = spaceId,
                    context = ctx,
                    error = errorState,
                ),
            )
        }
    }
}

/**
 * A stateless object, so the same selector instance serves every row's key lookup.
 */
private object ReceiptKeySelector : (PurchaseReceiptView) -> String {
    override fun invoke(receipt: PurchaseReceiptView): String =
        receipt.receiptId
}
