/*
 * Maps a list index to a content type, giving null for every element.
 */
package com.daldara.germanytravel.Views

class ItemContentTypeLambda(
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = items[index]?.let { null }
}
