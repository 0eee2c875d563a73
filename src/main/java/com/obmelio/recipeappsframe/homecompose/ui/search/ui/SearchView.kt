/*
 * Shows a search box whose typed text filters a fixed list of three suggestions, showing each
 * match as a text row below it. The text lives in remembered state, so each keystroke updates it
 * and recomposition runs the filter again.
 */
package com.obmelio.recipeappsframe.homecompose.ui.search.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

//검색 창 함수
@Composable
fun SearchViewRecipe() {
    // It starts empty, and every string contains the empty string, so all three suggestions show
    // before anything is typed.
    var state by remember { mutableStateOf("") } //텍스트필드 변수
    // The list is rebuilt on each recomposition and filtered fresh each time.
    val list = listOf("Suggestion 1", "Suggestion 2", "Suggestion 3") //목록

    //메인 함수
    Column(
        modifier = Modifier.padding(top=16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        //검색창 함수
        BasicTextField(
            value = state,
            onValueChange = {
                state = it
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(8.dp),
            textStyle = TextStyle(fontSize = 18.sp)
        )

        // 문자열 값과 목록들을 일치하는 suggestion..
        list.filter {
            // Case is ignored, so "sug" matches all three and "2" leaves only Suggestion 2.
            it.contains(state, ignoreCase = true) //bool
        }.forEach { suggestion ->
            Text(
                text = suggestion,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(8.dp)
            )
        }
    }
}

//사전 출력문
@Preview(showBackground = true)
@Composable
fun DefaultPreview(){
    // Shows the search view with its empty starting text.
    SearchViewRecipe()
}
