/*
 * Checks that parseRecipes throws SerializationException for text that is not JSON and for a
 * recipe missing required fields. It also checks that an empty object gives an empty map.
 */
package com.obmelio.recipeappsframe

import kotlinx.serialization.SerializationException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class ParseRecipesTest {
    @Test
    fun malformedOrIncompleteCategoryFilesThrow() {
        assertThrows(SerializationException::class.java) { parseRecipes("not json") }
        // A recipe lacking its fields.
        assertThrows(SerializationException::class.java) { parseRecipes("""{"cake": {"id": "1", "name": "Cake"}}""") }
        assertEquals(emptyMap<String, Any>(), parseRecipes("""{}"""))
    }
}
