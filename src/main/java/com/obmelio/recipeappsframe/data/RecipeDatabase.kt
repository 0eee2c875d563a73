/*
 * SQLite store with three tables, reached through one process-wide helper. Favourites and shopping
 * rows are replaced on conflict, while saved recipes keep the first copy of each recipe and source
 * pair. Every query closes its cursor with use and returns plain entities or JSON strings.
 */
package com.obmelio.recipeappsframe.data

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.obmelio.recipeappsframe.myRecipes.RecipeSource

/** Favourites, shopping lists and saved recipes. Blocking calls: run them off the main thread. */
class RecipeDatabase private constructor(context: Context) :
    SQLiteOpenHelper(context, "recipes.db", null, 1) {

    /**
     * Runs only when the database file is first created, with the schema at version 1.
     */
    override fun onCreate(db: SQLiteDatabase) {
        // Each recipe is stored as JSON text keyed by its id.
        db.execSQL("CREATE TABLE favourites (recipeId TEXT PRIMARY KEY, recipeJson TEXT NOT NULL)")
        // id aliases the rowid, and the UNIQUE recipeId means a second list for the same recipe
        // replaces the first.
        db.execSQL(
            "CREATE TABLE shopping (id INTEGER PRIMARY KEY, recipeId TEXT NOT NULL UNIQUE, " +
                "ingredients TEXT NOT NULL, categoryName TEXT, categoryJsonName TEXT, recipeName TEXT NOT NULL)"
        )
        // A recipe can be saved once per source; the same recipeId may appear under different
        // sources.
        db.execSQL(
            "CREATE TABLE saved_recipes (_id INTEGER PRIMARY KEY AUTOINCREMENT, recipeId TEXT NOT NULL, " +
                "source TEXT NOT NULL, recipeJson TEXT NOT NULL, UNIQUE(recipeId, source))"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    fun insertFavourite(e: RecipeFavouriteEntity) {
        val values = ContentValues().apply {
            put("recipeId", e.recipeId)
            put("recipeJson", e.recipeJson)
        }
        // REPLACE deletes the old row and inserts a new one with the next rowid, so a re-added
        // favourite comes first in getFavourites.
        writableDatabase.insertWithOnConflict("favourites", null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun deleteFavourite(recipeId: String) {
        writableDatabase.delete("favourites", "recipeId = ?", arrayOf(recipeId))
    }

    /**
     * moveToFirst is false on an empty cursor, so no matching row means not a favourite.
     */
    fun isFavourite(recipeId: String): Boolean =
        readableDatabase.query("favourites", arrayOf("recipeId"), "recipeId = ?", arrayOf(recipeId), null, null, null)
            .use { it.moveToFirst() }

    /**
     * Newest rowid first.
     */
    fun getFavourites(): List<RecipeFavouriteEntity> =
        readableDatabase.query("favourites", arrayOf("recipeId", "recipeJson"), null, null, null, null, "rowid DESC")
            .use { c -> buildList { while (c.moveToNext()) add(RecipeFavouriteEntity(c.getString(0), c.getString(1))) } }

    /** One row per recipeId: a new entry replaces the old one. */
    fun saveShopping(e: RecipeShoppingEntity) {
        val values = ContentValues().apply {
            put("id", e.id)
            put("recipeId", e.recipeId)
            put("ingredients", e.ingredients)
            put("categoryName", e.categoryName)
            put("categoryJsonName", e.categoryJsonName)
            put("recipeName", e.recipeName)
        }
        // The conflict on recipeId removes the old row even when its id differs from the entity's.
        writableDatabase.insertWithOnConflict("shopping", null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun deleteShopping(recipeId: String) {
        writableDatabase.delete("shopping", "recipeId = ?", arrayOf(recipeId))
    }

    /**
     * At most one row can match, because recipeId is unique.
     */
    fun getShopping(recipeId: String): RecipeShoppingEntity? = queryShopping("recipeId = ?", arrayOf(recipeId)).firstOrNull()

    fun getAllShopping(): List<RecipeShoppingEntity> = queryShopping(null, null)

    /**
     * Ordered by id descending. The two nullable category columns are checked with isNull before
     * they are read.
     */
    private fun queryShopping(selection: String?, args: Array<String>?): List<RecipeShoppingEntity> =
        readableDatabase.query(
            "shopping",
            arrayOf("id", "recipeId", "ingredients", "categoryName", "categoryJsonName", "recipeName"),
            selection, args, null, null, "id DESC"
        ).use { c ->
            buildList {
                while (c.moveToNext()) add(
                    RecipeShoppingEntity(
                        c.getLong(0), c.getString(1), c.getString(2),
                        if (c.isNull(3)) null else c.getString(3),
                        if (c.isNull(4)) null else c.getString(4),
                        c.getString(5)
                    )
                )
            }
        }

    /** False when this recipeId is already stored for this source. */
    fun insertSavedRecipe(recipeId: String, source: RecipeSource, recipeJson: String): Boolean {
        val values = ContentValues().apply {
            put("recipeId", recipeId)
            // The enum's name is the stored key, so renaming a RecipeSource constant hides rows
            // saved under the old name.
            put("source", source.name)
            put("recipeJson", recipeJson)
        }
        // With CONFLICT_IGNORE, insert returns -1 when the pair already exists, which becomes
        // false.
        return writableDatabase.insertWithOnConflict("saved_recipes", null, values, SQLiteDatabase.CONFLICT_IGNORE) != -1L
    }

    /** The JSON of each recipe saved for source, newest first. */
    fun getSavedRecipes(source: RecipeSource): List<String> =
        readableDatabase.query("saved_recipes", arrayOf("recipeJson"), "source = ?", arrayOf(source.name), null, null, "_id DESC")
            .use { c -> buildList { while (c.moveToNext()) add(c.getString(0)) } }

    companion object {
        @Volatile
        private var instance: RecipeDatabase? = null

        /**
         * Double-checked locking on the volatile field gives every caller the same helper. Holding
         * the application context keeps no activity alive.
         */
        fun getInstance(context: Context): RecipeDatabase =
            instance ?: synchronized(this) {
                instance ?: RecipeDatabase(context.applicationContext).also { instance = it }
            }
    }
}
