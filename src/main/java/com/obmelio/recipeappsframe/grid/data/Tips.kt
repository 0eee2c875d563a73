package com.obmelio.recipeappsframe.grid.data

import kotlinx.serialization.Serializable

/** The shape of tips.json. imageUrl is a bundled drawable name or a URL. */
@Serializable
data class TipList(val tips: List<Tips>)

@Serializable
data class Tips(val name: String, val description: String, val imageUrl: String)
