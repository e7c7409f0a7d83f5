/*
 * Renders the own-status menu items inside the caller's dropdown. Every item sets myMenu to false
 * first, then acts: handing the own statuses to viewing, switching composing on, or launching the
 * avatar image picker. All state holders are passed in, so the caller decides what opening a
 * viewer or composer shows.
 */
package com.prinoza.ui

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.prinoza.ui.theme.TernColors
import uniffi.tern_mobile.StatusView

// Items of the menu for the user's own status; "My status" only appears when there is one.
internal class StatusStripMenu(
    private val mine: List<StatusView>,
    private val colors: TernColors,
    private val myMenu: MutableState<Boolean>,
    private val viewing: MutableState<List<StatusView>?>,
    private val composing: MutableState<Boolean>,
    private val pickAvatar: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(scope: ColumnScope) {
        if (mine.isNotEmpty()) {
            DropdownMenuItem(
                text = { Text(
                        "My status",
                        color = colors.text
                    ) },
                onClick = {
                    myMenu.value = false
                    viewing.value = mine
                }
            )
        }
        // remember keeps the same lambda instance across recompositions, so this item's onClick
        // keeps its identity, while the other items build fresh lambdas each time.
        val composingClick = remember {
            {
                myMenu.value = false
                composing.value = true
            }
        }
        DropdownMenuItem(
            text = { Text(
                    "Add status",
                    color = colors.text
                ) },
            onClick = composingClick
        )
        // The picked Uri goes to the result callback registered with pickAvatar, not back to this
        // menu.
        DropdownMenuItem(
            text = { Text(
                    "Set my photo",
                    color = colors.text
                ) },
            onClick = {
                myMenu.value = false
                pickAvatar.launch(
                    PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
                )
            }
        )
    }
}
