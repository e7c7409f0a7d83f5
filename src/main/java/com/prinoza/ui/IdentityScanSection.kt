/*
 * Builds the section for reading someone's code: four action rows, each clearing the shared
 * scanError before starting one way of getting a code. These are the live scanner, a camera photo
 * written to captureUri, an image picker, and paste mode, which is switched on through the pasting
 * flag. All launchers come from the caller, which handles their results; this section only starts
 * them, then shows any current error and a footer. Both camera rows fall back to the same
 * scanCamAsk permission launcher when the camera isn't granted.
 */
package com.prinoza.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.core.content.ContextCompat
import com.journeyapps.barcodescanner.ScanIntentResult
import com.journeyapps.barcodescanner.ScanOptions

@Composable
internal fun LazyItemScope.IdentityScanSection(
    ctx: Context,
    scanCamAsk: ManagedActivityResultLauncher<String, Boolean>,
    scanError: MutableState<String?>,
    liveScan: ManagedActivityResultLauncher<ScanOptions, ScanIntentResult>,
    takePhoto: ManagedActivityResultLauncher<Uri, Boolean>,
    captureUri: Uri,
    pickImage: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
    pasting: MutableState<Boolean>,
) {
    SectionHeader("Read someone's code")
    ActionRow(
        "Scan their code",
        onClick = {
            scanError.value = null
            // The live scanner needs the camera; ask for it first if it isn't granted yet.
            if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED
            ) {
                // Starts the scanner with default ScanOptions; the scan result goes to the
                // caller's liveScan callback.
                liveScan.launch(ScanOptions())
            } else {
                scanCamAsk.launch(Manifest.permission.CAMERA)
            }
        },
    )
    ActionRow(
        "Take a photo of their code",
        onClick = {
            scanError.value = null
            // The capture intent needs the camera when it is declared; ask for it first if it isn't granted yet.
            if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED
            ) {
                // The caller's launcher gets captureUri as its input and reports back only a
                // Boolean.
                takePhoto.launch(captureUri)
            } else {
                scanCamAsk.launch(Manifest.permission.CAMERA)
            }
        },
    )
    ActionRow(
        "Choose a picture of a code",
        onClick = {
            scanError.value = null
            pickImage.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
        },
    )
    ActionRow(
        "Paste a code",
        onClick = remember {
            {
                scanError.value = null
                pasting.value = true
            }
        },
    )
    // Reading scanError here makes the section recompose when an error is set, and clicking any
    // row clears it.
    RefusalText(scanError.value)
    SectionFooter(
        "Reading their code in person is the strong way to do this. " +
                "Reading it out on a call you're sure of works too. A code " +
                "someone sent you in a chat proves nothing about who sent " +
                "it. The picture is read on this phone and nothing is uploaded."
    )
}
