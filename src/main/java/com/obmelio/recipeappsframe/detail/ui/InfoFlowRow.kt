/*
 * Shows three recipe facts (servings, calories, ingredients) as items that wrap across lines, each
 * item being a column with an optional icon-and-number row above an italic label. InfoFlowRow
 * passes each raw string and a fixed icon to InfoItem. InfoItem runs the string through
 * CommonHelper.extractNumber and draws the icon row only when that returns non-null, so the label
 * always appears.
 */
package com.obmelio.recipeappsframe.detail.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocalFireDepartment
import androidx.compose.material.icons.filled.LocalGroceryStore
import androidx.compose.material.icons.filled.RoomService
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.obmelio.recipeappsframe.CommonHelper
import com.obmelio.recipeappsframe.R

/**
 * Places the three items left to right in a fixed order with 16dp between them, and moves an item
 * to a new line when the remaining width cannot hold it.
 */
@Composable
fun InfoFlowRow(servings: String, calories: String, ingredients: String) {
    // 사용 가능한 너비를 기반으로 항목을 자동 배치하는 컴포저블
    FlowRow(
        modifier = Modifier
            .padding(start = 24.dp, top = 16.dp, end = 24.dp, bottom = 8.dp)
            .fillMaxWidth(), // 모든 사용 가능한 너비 차지
        horizontalArrangement = Arrangement.spacedBy(16.dp) // 항목 사이에 수평 간격 추가
    ) {
        // 정보 아이템들 추가
        InfoItem("Servings", servings, Icons.Filled.RoomService)
        InfoItem("Calories", calories, Icons.Filled.LocalFireDepartment)
        InfoItem("Ingredients", ingredients, Icons.Filled.LocalGroceryStore)
    }
}
/**
 * Draws one fact: an icon and number from value, with title underneath, or just title when no
 * number is found.
 */
@Composable
fun InfoItem(title: String, value: String, icon: ImageVector) {
    // IntrinsicSize.Max sizes the column to its widest child, so the fillMaxWidth children below
    // span that width instead of the whole flow row.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier.width(IntrinsicSize.Max) // 넓이를 필요한 만큼만 차지하도록 설정
    ) {
        // A null result hides the icon and number row, leaving only the title in this item.
        val extractedValue: String? = CommonHelper.extractNumber(value)

        if(extractedValue != null) {
            Row(
                horizontalArrangement = Arrangement.Start, // 아이콘과 텍스트를 시작 지점부터 정렬
                verticalAlignment = Alignment.CenterVertically, // 아이콘과 텍스트를 수직으로 가운데 정렬
                modifier = Modifier.fillMaxWidth() // 전체 너비 사용
            ) {
                // The title is reused as the icon's content description, so accessibility services
                // read the same label shown below it.
                Icon(
                    imageVector = icon,
                    contentDescription = title,
                    tint = MaterialTheme.colorScheme.primary,
                    modifier = Modifier.size(20.dp)
                )
                Text(
                    text = extractedValue,
                    modifier = Modifier.padding(start = 4.dp, top = 2.dp), // 텍스트와 아이콘 사이에 여백 추가
                    style = MaterialTheme.typography.bodySmall.copy(
                        fontWeight = FontWeight.SemiBold, // SemiBold 설정
                        fontFamily = FontFamily(Font(R.font.helvetica)),
                        textAlign = TextAlign.Left
                    ) // 작은 사이즈
                )
            }
        }

        // Drawn in both branches.
        Text(
            text = title,
            modifier = Modifier
                .padding(top = 4.dp) // 약간의 패딩 추가
                .fillMaxWidth(), // 전체 너비 사용
            style = MaterialTheme.typography.labelLarge.copy(
                fontWeight = FontWeight.Normal, // 기본 굵기 설정
                fontStyle = FontStyle.Italic, // 스타일을 italic 설정
                fontFamily = FontFamily(Font(R.font.helvetica))
            ),
        )
    }
}

@Preview(showBackground = true)
@Composable
fun InfoFlowRowPreview() {
    // The long calories string makes that item wide, which can push the next item onto a new line
    // in the preview.
    InfoFlowRow("4", "25000000000000000", "10") // 예시 데이터로 미리보기
}
