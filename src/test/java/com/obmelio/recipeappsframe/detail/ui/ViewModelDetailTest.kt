/*
 * Builds ViewModelDetail on a real DetailRepository and the Robolectric SQLite database, using the
 * first recipe from fruit_cakes.json. Each test resets the database singleton and seeds a row
 * directly through RecipeDatabase. It then calls setRecipe and waits for the ingredient list
 * before acting. Because the view model's reads and writes finish after the call returns, await
 * runs the main looper and polls until the condition holds. The shopping test traces selection
 * changes into the stored ingredient list, and the favourite test traces toggles into isFavourite
 * and the favourites table.
 */
package com.obmelio.recipeappsframe.detail.ui

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.obmelio.recipeappsframe.data.Ingredient
import com.obmelio.recipeappsframe.data.Recipe
import com.obmelio.recipeappsframe.data.RecipeDatabase
import com.obmelio.recipeappsframe.data.RecipeFavouriteEntity
import com.obmelio.recipeappsframe.data.RecipeShoppingEntity
import com.obmelio.recipeappsframe.detail.data.DetailRepository
import com.obmelio.recipeappsframe.homecompose.ui.list.decodeIngredientsFromJson
import com.obmelio.recipeappsframe.loadJSONFromAsset
import com.obmelio.recipeappsframe.parseRecipes
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** The shopping and favourite state of the detail screen, over the real repository and SQLite. */
@RunWith(AndroidJUnit4::class)
class ViewModelDetailTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val recipe = parseRecipes(loadJSONFromAsset(context.assets, "fruit_cakes.json")!!).values.first()
    private val recipeJson = Json.encodeToString(Recipe.serializer(), recipe)
    /**
     * A getter, so each use asks getInstance again and reaches the instance built after
     * freshDatabase reset the field.
     */
    private val db get() = RecipeDatabase.getInstance(context)

    @Before
    fun freshDatabase() {
        // The helper is a process-wide singleton; each Robolectric test has its own data folder.
        RecipeDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }
            .run { (get(null) as RecipeDatabase?)?.close(); set(null, null) }
    }

    /**
     * Runs pending main-looper tasks before each check, because Robolectric holds posted work
     * until told to run it; it sleeps 10 ms between polls, and check throws IllegalStateException
     * once five seconds have passed.
     */
    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "condition not met" }
            Thread.sleep(10)
        }
    }

    /**
     * setRecipe takes the same recipe JSON the activity receives; the wait ends once the
     * ingredient list has been filled.
     */
    private fun loaded() = ViewModelDetail(DetailRepository(context)).apply {
        setRecipe(recipeJson)
        await { ingredients.value.isNotEmpty() }
    }

    private fun stored() = db.getShopping(recipe.id)?.let { decodeIngredientsFromJson(it.ingredients) }

    @Test
    fun selectionIsTheStoredShoppingListAndKeepsStruckIngredients() {
        // The recipe's first three ingredients become Ingredient values with default flags; the
        // second is not needed.
        val (first, _, third) = recipe.recipeIngredient.map { Ingredient(it) }
        val struck = first.copy(isSelected = true, isStruck = true)
        // As the shopping tab leaves it: the first ingredient chosen and struck through.
        db.saveShopping(RecipeShoppingEntity(7L, recipe.id,
            Json.encodeToString(ListSerializer(Ingredient.serializer()), listOf(struck)), recipe.catName, recipe.catJsonName, recipe.name))
        val model = loaded()
        // The loaded list keeps the stored entry, struck flag included, in the first ingredient's
        // place and plain entries for the rest.
        assertEquals(listOf(struck) + recipe.recipeIngredient.drop(1).map { Ingredient(it) }, model.ingredients.value)

        // Selecting the third ingredient appends it after the struck one; the stored row keeps id
        // 7 and its category json name, so the save overwrites the seeded row instead of adding
        // another.
        model.updateIngredientSelection(model.ingredients.value[2])
        await { stored()?.size == 2 }
        assertEquals(listOf(struck, third.copy(isSelected = true)), stored())
        assertEquals(7L to recipe.catJsonName, db.getShopping(recipe.id)!!.let { it.id to it.categoryJsonName })

        // Tapping the selected first ingredient removes it, leaving only the third in storage.
        model.updateIngredientSelection(model.ingredients.value[0])
        await { stored()?.size == 1 }
        assertEquals(listOf(third.copy(isSelected = true)), stored())

        // Removing the last selected ingredient deletes the row, so getShopping returns null.
        model.updateIngredientSelection(model.ingredients.value[2])
        await { stored() == null }
        assertEquals(recipe.recipeIngredient.map { Ingredient(it) }.drop(1), model.ingredients.value.drop(1))
        // The first ingredient is deselected but still struck, so deselecting clears only
        // isSelected.
        assertEquals(struck.copy(isSelected = false), model.ingredients.value[0])
    }

    @Test
    fun aStoredFavouriteIsFlaggedAndTogglingRemovesIt() {
        // A favourite stored before loading must be read back by the view model.
        db.insertFavourite(RecipeFavouriteEntity(recipe.id, recipeJson))
        val model = loaded()
        await { model.isFavourite.value }
        model.toggleFavourite(recipe.id, recipeJson)
        await { !model.isFavourite.value }
        assertFalse(db.isFavourite(recipe.id))
        // Toggling again inserts the same recipe JSON back as the only favourite.
        model.toggleFavourite(recipe.id, recipeJson)
        await { model.isFavourite.value }
        assertEquals(recipeJson, db.getFavourites().single().recipeJson)
    }
}
