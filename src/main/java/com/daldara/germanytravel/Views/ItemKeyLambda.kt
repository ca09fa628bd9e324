/*
 * Builds an item key by passing the index and its element to the given key function.
 */
package com.daldara.germanytravel.Views

class ItemKeyLambda(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
