/*
 * Value holder pairing an Int image with a title and subtitle.
 */
package com.daldara.germanytravel.Views

data class Ingredient(
    val image: Int,
    val title: String,
    val subtitle: String
)
