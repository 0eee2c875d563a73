/*
 * Composables for the premium screen: a generic alert dialog plus fixed header, benefit and
 * billing-terms sections. Every section text uses the Helvetica font resource and the theme's
 * onBackground colour. The benefit and terms lists are hard-coded English rather than string
 * resources.
 */
package com.obmelio.recipeappsframe.billing.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.obmelio.recipeappsframe.R

/**
 * Dialog with a confirm button and, when textDismiss is not empty, a dismiss button. showCancel
 * lets a tap outside or Back dismiss it through onDismiss.
 */
@Composable
fun CommonDialog(
    title: String,
    description: String,
    textConfirm: String,
    onConfirm: () -> Unit,
    textDismiss: String = "",
    onDismiss: () -> Unit = {},
    showCancel: Boolean = false
) {
    // Outside taps and Back reach onDismissRequest, which does nothing when showCancel is false.
    // The buttons only run their callbacks: the dialog stays shown until the caller stops
    // composing it.
    AlertDialog(
        onDismissRequest = { if (showCancel) onDismiss() },
        confirmButton = { TextButton(onClick = onConfirm) { Text(textConfirm) } },
        dismissButton = if (textDismiss.isEmpty()) null else {
            { TextButton(onClick = onDismiss) { Text(textDismiss) } }
        },
        title = { Text(title) },
        text = { Text(description) }
    )
}

@Composable
fun HeaderSection() {
    // 8 dp separates the title from the subtitle.
    Column(modifier = Modifier.padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(
            text = stringResource(R.string.billing_header),
            style = MaterialTheme.typography.headlineSmall.copy(
                color = MaterialTheme.colorScheme.onBackground,
                fontFamily = FontFamily(Font(R.font.helvetica)),
                fontWeight = FontWeight.Bold
            )
        )
        Text(
            text = stringResource(R.string.billing_subtitle),
            style = MaterialTheme.typography.bodyLarge.copy(
                color = MaterialTheme.colorScheme.onBackground,
                fontFamily = FontFamily(Font(R.font.helvetica))
            )
        )
    }
}

/** Premium removes ads and nothing else, so only that is listed. */
@Composable
fun BenefitsSection() {
    Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Each benefit becomes a row with a check icon in the primary colour.
        listOf("No banner ads on any screen", "No full-screen ads between recipes", "No ads while cooking").forEach {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The icon has no content description because the text beside it carries the
                // meaning.
                Icon(Icons.Default.CheckCircle, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
                Text(
                    text = it,
                    modifier = Modifier.padding(start = 8.dp),
                    style = MaterialTheme.typography.bodyLarge.copy(
                        color = MaterialTheme.colorScheme.onBackground,
                        fontFamily = FontFamily(Font(R.font.helvetica))
                    )
                )
            }
        }
    }
}

@Composable
fun InfoBillingSection() {
    // Fills the width so the lines wrap 16 dp from each screen edge, with 4 dp between bullets.
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        listOf(
            "Payment is charged to your Google Play account when you confirm the purchase.",
            "The subscription renews automatically unless cancelled at least 24 hours before the period ends.",
            "Manage or cancel it at any time in your Google Play subscriptions."
        ).forEach {
            // The bullet character is added by the string template, and the text is drawn at 70%
            // alpha to read as secondary.
            Text(
                text = "• $it",
                style = MaterialTheme.typography.bodySmall.copy(
                    color = MaterialTheme.colorScheme.onBackground.copy(0.7f),
                    fontFamily = FontFamily(Font(R.font.helvetica))
                )
            )
        }
    }
}
