/*
 * Shows a confirm-or-cancel alert warning that recipe changes will not be saved, and reports each
 * user choice through three caller-supplied callbacks.
 */
package com.obmelio.recipeappsframe.ridaAi.ui.aidetailpage

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.window.DialogProperties
import com.obmelio.recipeappsframe.ui.theme.BlackMainColor
import com.obmelio.recipeappsframe.ui.theme.BlackSubColor

/**
 * The dialog holds no visibility state, so the caller must hide it in each callback.
 */
@Composable
fun ConfirmExitDialog(
    onDismissRequest: () -> Unit, // 바깥 클릭
    onConfirm: () -> Unit,
    onCancel: () -> Unit
) {
    // Back press and outside taps both call onDismissRequest rather than onCancel, so pass one
    // handler for both to treat them alike.
    AlertDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = {
            Button(onClick = onConfirm) { Text("확인", color = BlackMainColor) }
        },
        dismissButton = {
            Button(onClick = onCancel) { Text("취소", color = BlackMainColor) }
        },
        title = { Text("안내", color = BlackMainColor) },
        text = { Text("레시피 변경사항은 저장되지 않습니다.\n그래도 나가시겠어요?", color = BlackSubColor,) },
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true
        )
    )
}

/* 프리뷰 */
@Preview(showBackground = true, backgroundColor = 0xFFF7F7F7)
@Composable
fun ConfirmExitDialogPreview() {
    // The no-op callbacks mean taps do nothing in the preview.
    ConfirmExitDialog(
        onDismissRequest = {},
        onConfirm = {},
        onCancel = {}
    )
}
