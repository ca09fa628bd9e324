package com.daldara.germanytravel

/** The id of the resource [name] in an R class such as R.drawable, found by reflection. */
fun getResourceIdByName(name: String, resourceClass: Class<*>): Int =
    resourceClass.getField(name).getInt(null)
