/*
 * These are the form pieces for adding a recipe, built with Material3 composables. The parent owns
 * the data: times, ingredient and instruction lists are passed in, and each piece reports a
 * complete new value through its callback instead of changing anything in place. Only short-lived
 * UI state, such as whether a menu is open or the text of a draft entry, is kept locally with
 * remember. Each section is a header over an entry component, followed by optional error text.
 * NutritionInformationEntry works differently: it copies its input into local state and sends a
 * rebuilt Nutrition back from a LaunchedEffect.
 */
package com.obmelio.recipeappsframe.myRecipes.addRecipe.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.obmelio.recipeappsframe.ridaAi.data.Nutrition

/**
 * A composable section allowing users to enter cook and preparation times.
 *
 * @param cookHours the selected hour component of the cook time.
 * @param cookMinutes the selected minute component of the cook time.
 * @param prepHours the selected hour component of the preparation time.
 * @param prepMinutes the selected minute component of the preparation time.
 * @param onCookTimeChange callback triggered when cook time changes.
 * @param onPrepTimeChange callback triggered when preparation time changes.
 */
@Composable
fun TimeInputSection(
    cookHours: Int,
    cookMinutes: Int,
    prepHours: Int,
    prepMinutes: Int,
    onCookTimeChange: (hours: Int, minutes: Int) -> Unit,
    onPrepTimeChange: (hours: Int, minutes: Int) -> Unit,
) {
    // The header is centred through its own align modifier, while the two time rows stay
    // start-aligned.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Header label
        Text(
            text = "Time",
            modifier = Modifier
                .padding(vertical = 8.dp)
                .align(alignment = Alignment.CenterHorizontally),
            style = MaterialTheme.typography.titleMedium,
        )

        // Each callback pairs the changed part with the current value of the other part, so the
        // parent always receives both. For example, with a cook time of 1h 30m, picking hour 2
        // calls onCookTimeChange(2, 30).
        HourMinuteDropdown(
            label = "Cook Time",
            hours = cookHours,
            minutes = cookMinutes,
            onHoursChange = { onCookTimeChange(it, cookMinutes) },
            onMinutesChange = { onCookTimeChange(cookHours, it) }
        )

        // Preparation time is wired the same way, with its own values and callback, so editing it
        // never touches the cook time.
        HourMinuteDropdown(
            label = "Preparation Time",
            hours = prepHours,
            minutes = prepMinutes,
            onHoursChange = { onPrepTimeChange(it, prepMinutes) },
            onMinutesChange = { onPrepTimeChange(prepHours, it) }
        )
    }
}

/**
 * A row that shows a label and two dropdown fields for hours and minutes.
 *
 * @param label descriptive label for the time field.
 * @param hours selected hour value.
 * @param minutes selected minute value.
 * @param onHoursChange callback triggered when hours change.
 * @param onMinutesChange callback triggered when minutes change.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HourMinuteDropdown(
    label: String,
    hours: Int,
    minutes: Int,
    onHoursChange: (Int) -> Unit,
    onMinutesChange: (Int) -> Unit,
) {
    // These flags live only in this composable and survive recomposition. Keeping one flag per
    // menu lets each menu open and close independently, and the parent never sees them.
    var hourExpanded by remember { mutableStateOf(false) }
    var minuteExpanded by remember { mutableStateOf(false) }

    // Both option lists are rebuilt on every recomposition: 24 hour values (0 to 23) and 60 minute
    // values (0 to 59). The fields display hours.toString() and minutes.toString() directly, so a
    // value passed in outside these ranges is still shown, even though it cannot be picked.
    val hourOptions = (0..23).toList()
    val minuteOptions = (0..59).toList()

    // The label and the two dropdown boxes each get weight 1f, so they share the row width equally
    // after the 8dp spacer.
    Row(
        modifier = Modifier
            .padding(12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Label
        Text(
            text = label,
            modifier = Modifier
                .weight(1f)
                .align(alignment = Alignment.CenterVertically),
            style = MaterialTheme.typography.labelLarge,
        )

        // Hour Dropdown
        ExposedDropdownMenuBox(
            expanded = hourExpanded,
            onExpandedChange = { hourExpanded = !hourExpanded },
            modifier = Modifier.weight(1f)
        ) {
            // The field is read-only and its onValueChange does nothing. The shown hour changes
            // only when the parent recomposes with a new hours value after a menu pick. The
            // PrimaryNotEditable anchor makes a tap on the field toggle the menu.
            TextField(
                value = hours.toString(),
                onValueChange = {},
                modifier = Modifier
                    .menuAnchor(
                        type = MenuAnchorType.PrimaryNotEditable,
                        enabled = true,
                    ),
                readOnly = true,
                label = { Text("Hours") },
                trailingIcon = {
                    ExposedDropdownMenuDefaults.TrailingIcon(expanded = hourExpanded)
                },
                colors = ExposedDropdownMenuDefaults.textFieldColors(),
            )
            // Dismissing the menu, for example by tapping outside it, only closes it.
            // onHoursChange is not called, so the hour stays the same.
            ExposedDropdownMenu(
                expanded = hourExpanded,
                onDismissRequest = { hourExpanded = false },
            ) {
                // A pick reports the hour first and then closes the menu. The field updates only
                // once the caller passes the new value back in.
                hourOptions.forEach { hour ->
                    DropdownMenuItem(
                        text = { Text(hour.toString()) },
                        onClick = {
                            onHoursChange(hour)
                            hourExpanded = false
                        },
                    )
                }
            }
        }

        // This is a fixed gap between the hour and minute boxes, separate from the weighted
        // widths.
        Spacer(modifier = Modifier.width(8.dp))

        // Minute Dropdown
        ExposedDropdownMenuBox(
            expanded = minuteExpanded,
            onExpandedChange = { minuteExpanded = !minuteExpanded },
            modifier = Modifier.weight(1f),
        ) {
            // This mirrors the hour field, showing minutes and reading minuteExpanded.
            TextField(
                value = minutes.toString(),
                onValueChange = {},
                modifier = Modifier
                    .menuAnchor(
                        type = MenuAnchorType.PrimaryNotEditable,
                        enabled = true,
                    ),
                readOnly = true,
                label = { Text("Minutes") },
                trailingIcon = {
                    ExposedDropdownMenuDefaults.TrailingIcon(expanded = minuteExpanded)
                },
                colors = ExposedDropdownMenuDefaults.textFieldColors(),
            )
            // As with the hour menu, dismissing it leaves the minute value unchanged.
            ExposedDropdownMenu(
                expanded = minuteExpanded,
                onDismissRequest = { minuteExpanded = false },
            ) {
                // Each of the 60 items reports its minute and then closes the menu.
                minuteOptions.forEach { minute ->
                    DropdownMenuItem(
                        text = { Text(minute.toString()) },
                        onClick = {
                            onMinutesChange(minute)
                            minuteExpanded = false
                        },
                    )
                }
            }
        }
    }
}

/**
 * A generic dropdown selector composable.
 *
 * @param selected the currently selected option.
 * @param options list of all possible options.
 * @param onSelectionChange triggered when an option is selected.
 * @param modifier optional modifier for styling the container.
 * @param label field label.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun Dropdown(
    selected: String,
    options: List<String>,
    onSelectionChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    label: String = "Category",
) {
    // This is the only local state here. The selected value itself comes from the caller.
    var expanded by remember { mutableStateOf(false)}

    // Unlike HourMinuteDropdown, which flips its flag, this stores whatever value the box passes
    // to onExpandedChange.
    ExposedDropdownMenuBox(
        expanded = expanded,
        onExpandedChange = { expanded = it },
        modifier = modifier,
    ) {
        // The selected text is shown as given, and nothing checks that it appears in options. The
        // field is read-only, so the only way to change it is to pick from the menu.
        OutlinedTextField(
            value = selected,
            onValueChange = {},
            modifier = Modifier.menuAnchor(
                type = MenuAnchorType.PrimaryNotEditable,
                enabled = true,
            ),
            readOnly = true,
            label = {
                Text(label)
            },
            trailingIcon = {
                ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded)
            },
        )

        // With an empty options list, the menu still opens but has no items to choose from.
        ExposedDropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false },
        ) {
            // Items appear in list order, and duplicate strings appear twice. Choosing an item
            // reports its text, not its index.
            options.forEach { option ->
                DropdownMenuItem(
                    text = { Text(option) },
                    onClick = {
                        onSelectionChange(option)
                        expanded = false
                    },
                )
            }
        }
    }
}

/**
 * The section allowing the user to add ingredients.
 *
 * @param ingredients the current list of ingredients.
 * @param onIngredientsChange callback triggered when the list changes.
 * @param error optional error message.
 */
@Composable
fun IngredientSection(
    ingredients: List<String>,
    onIngredientsChange: (List<String>) -> Unit,
    error: String?,
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = "Ingredients",
            modifier = Modifier.padding(vertical = 8.dp),
            style = MaterialTheme.typography.titleMedium,
        )

        // The entry component receives the same list and callback unchanged. This section adds
        // only the header and the error line.
        IngredientEntry(ingredients, onIngredientsChange)

        // When error is null, nothing is drawn, so no space is reserved below the entries.
        if (error != null) {
            Text(
                text = error,
                modifier = Modifier.padding(start = 16.dp, top = 4.dp,),
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}

/**
 * A UI component for entering a list of ingredients.
 *
 * @param ingredients current list of ingredients.
 * @param onIngredientsChange callback triggered when the list is updated.
 */
@Composable
fun IngredientEntry(
    ingredients: List<String>,
    onIngredientsChange: (List<String>) -> Unit,
) {
    // The draft text stays local and does not become part of ingredients until the add button
    // accepts it.
    var newIngredient by remember { mutableStateOf("") }

    // Each existing ingredient gets its own field. An edit copies the list, replaces the item at
    // that index and sends the copy. For example, changing index 1 of [a, b, c] sends [a, x, c].
    // Clearing a field keeps an empty string in the list rather than removing the entry.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Editable fields for existing ingredients
        ingredients.forEachIndexed { index, ingredient ->
            OutlinedTextField(
                value = ingredient,
                onValueChange = { newText ->
                    val updatedList = ingredients.toMutableList()
                    updatedList[index] = newText
                    onIngredientsChange(updatedList)
                },
                label = { Text("Ingredient ${index + 1}") },
            )
        }

        // Input for new ingredient
        OutlinedTextField(
            value = newIngredient,
            onValueChange = { newIngredient = it },
            label = { Text("New Ingredient") },
        )

        // This spacer separates the draft field from the add button.
        Spacer(modifier = Modifier.height(8.dp))

        // Add button
        Button(
            onClick = {
                if (newIngredient.isNotBlank()) {
                    // Blank or whitespace-only drafts are ignored. Other text is appended as
                    // typed, without trimming, and duplicates are allowed. The result is a new
                    // list created with plus.
                    onIngredientsChange(ingredients + newIngredient)
                    // The draft is cleared only after a successful add, so a rejected blank draft
                    // keeps whatever spaces it had.
                    newIngredient = ""
                }
            },
        ) {
            // This is the button label only. The check for blank text is in onClick.
            Text("Add Ingredient")
        }
    }
}

/**
 * A UI component for entering nutritional information.
 *
 * @param nutrition the initial nutritional data.
 * @param error optional error message.
 * @param onNutritionChange callback triggered when the nutrition changes.
 */
@Composable
fun NutritionInformationEntry(
    nutrition: Nutrition,
    error: String?,
    onNutritionChange: (Nutrition) -> Unit,
){
    // The remember calls have no keys, so these nine values are copied from nutrition only on
    // first composition. A different nutrition passed in later does not reset the fields.
    var calories by remember { mutableStateOf(nutrition.calories) }
    var fatContent by remember { mutableStateOf(nutrition.fatContent) }
    var saturatedFatContent by remember { mutableStateOf(nutrition.saturatedFatContent) }
    var cholesterolContent by remember { mutableStateOf(nutrition.cholesterolContent) }
    var sodiumContent by remember { mutableStateOf(nutrition.sodiumContent) }
    var carbohydrateContent by remember { mutableStateOf(nutrition.carbohydrateContent) }
    var fiberContent by remember { mutableStateOf(nutrition.fiberContent) }
    var sugarContent by remember { mutableStateOf(nutrition.sugarContent) }
    var proteinContent by remember { mutableStateOf(nutrition.proteinContent) }

    // The nine fields scroll horizontally with 8dp between them. The function has no wrapping
    // layout, so this row and the error text are placed directly into the caller's layout.
    LazyRow(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // The label and value pairs are rebuilt on every recomposition from the current state.
        // Edits are routed back by label string, so each label here must exactly match a branch in
        // the when below, or edits to that field are dropped.
        items(
            listOf(
                "Calories" to calories,
                "Fat Content" to fatContent,
                "Saturated Fat" to saturatedFatContent,
                "Cholesterol" to cholesterolContent,
                "Sodium" to sodiumContent,
                "Carbohydrate" to carbohydrateContent,
                "Fiber" to fiberContent,
                "Sugar" to sugarContent,
                "Protein" to proteinContent
            )
        ) { (label, value) ->
            OutlinedTextField(
                value = value,
                onValueChange = { newValue ->
                    // Route the edit to the state matching this field's label
                    when (label) {
                        "Calories" -> calories = newValue
                        "Fat Content" -> fatContent = newValue
                        "Saturated Fat" -> saturatedFatContent = newValue
                        "Cholesterol" -> cholesterolContent = newValue
                        "Sodium" -> sodiumContent = newValue
                        "Carbohydrate" -> carbohydrateContent = newValue
                        "Fiber" -> fiberContent = newValue
                        "Sugar" -> sugarContent = newValue
                        "Protein" -> proteinContent = newValue
                    }
                },
                label = { Text(label) },
            )
        }
    }

    // The effect is keyed on all nine values. It runs once on first composition, which echoes the
    // initial values back, and runs again after any field changes. For example, typing "12" into
    // Calories sends two Nutrition objects, first with "1" and then with "12".
    LaunchedEffect(
        calories,
        fatContent,
        saturatedFatContent,
        cholesterolContent,
        sodiumContent,
        carbohydrateContent,
        fiberContent,
        sugarContent,
        proteinContent,
    ) {
        // The object is built with named arguments, so it does not rely on constructor parameter
        // order. Every call carries all nine current values, not just the one that changed.
        onNutritionChange(
            Nutrition(
                calories = calories,
                carbohydrateContent = carbohydrateContent,
                cholesterolContent = cholesterolContent,
                fatContent = fatContent,
                fiberContent = fiberContent,
                proteinContent = proteinContent,
                saturatedFatContent = saturatedFatContent,
                sodiumContent = sodiumContent,
                sugarContent = sugarContent
            )
        )
    }

    // The error text follows the row as a separate child of the caller's layout.
    if (error != null) {
        Text(
            text = error,
            modifier = Modifier.padding(start = 16.dp, top = 4.dp,),
            color = MaterialTheme.colorScheme.error,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}

/**
 * The section allowing the user to add recipe instructions.
 *
 * @param instructions list of recipe steps.
 * @param onInstructionsChange callback when instructions change.
 * @param error optional error message.
 */
@Composable
fun InstructionSection(
    instructions: List<String>,
    onInstructionsChange: (List<String>) -> Unit,
    error: String?,
){
    // This Column has the same structure as IngredientSection: a header, the entry component, then
    // optional error text.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The header is start-aligned, unlike the centred header in TimeInputSection.
        Text(
            text = "Instructions",
            modifier = Modifier
                .padding(vertical = 8.dp),
            style = MaterialTheme.typography.titleMedium,
        )

        // Entry of instructions
        InstructionEntry(instructions, onInstructionsChange)

        // Error display
        if (error != null) {
            // This is shown only when error is non-null, with the same padding and style as the
            // ingredient error.
            Text(
                text = error,
                modifier = Modifier.padding(start = 16.dp, top = 4.dp,),
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}

/**
 * A composable for entering recipe steps/instructions.
 *
 * @param instructions list of instructions.
 * @param onInstructionsChange callback triggered when instructions are modified.
 */
@Composable
fun InstructionEntry(
    instructions: List<String>,
    onInstructionsChange: (List<String>) -> Unit,
){
    // The draft step is local and reaches the parent only when the add button accepts it.
    var newInstruction by remember { mutableStateOf("") }

    // Existing steps are edited by index-replacement on a copied list, the same way as
    // ingredients. Only these fields set their text colour to onBackground; the new-step field
    // keeps the default colours.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Display existing instructions
        instructions.forEachIndexed { index, instruction ->
            OutlinedTextField(
                value = instruction,
                onValueChange = { newText ->
                    val updatedList = instructions.toMutableList()
                    updatedList[index] = newText
                    onInstructionsChange(updatedList)
                },
                label = { Text("Step ${index + 1}") },
                colors = OutlinedTextFieldDefaults.colors(
                    focusedTextColor = MaterialTheme.colorScheme.onBackground,
                    unfocusedTextColor = MaterialTheme.colorScheme.onBackground,
                ),
            )
        }

        // Field for adding a new instruction
        OutlinedTextField(
            value = newInstruction,
            onValueChange = { newInstruction = it },
            label = { Text("New Step") },
        )

        // This spacer separates the draft step field from the add button.
        Spacer(modifier = Modifier.height(8.dp))

        // Button to add instruction
        Button(
            onClick = {
                if (newInstruction.isNotBlank()) {
                    // Blank drafts are ignored. Any other text is appended untrimmed as the last
                    // step, and its number label becomes the new list size.
                    onInstructionsChange(instructions + newInstruction)
                    // The draft is reset after a successful add, ready for the next step.
                    newInstruction = ""
                }
            },
        ) {
            // This is the button label only. The blank check is in onClick.
            Text("Add Step")
        }
    }
}
