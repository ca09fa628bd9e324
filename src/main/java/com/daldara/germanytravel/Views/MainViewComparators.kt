package com.daldara.germanytravel.Views

import com.daldara.germanytravel.data.model.MainData

/** The lesson seen last comes first. */
class LastSeenDescendingComparator : Comparator<MainData> {
    override fun compare(a: MainData, b: MainData): Int = b.lastSeen.compareTo(a.lastSeen)
}

/** The lesson with the most views comes first. */
class MostSeenDescendingComparator : Comparator<MainData> {
    override fun compare(a: MainData, b: MainData): Int = b.views.compareTo(a.views)
}

/** Favourite lessons, the highest rate first. */
class FavoriteDescendingComparator : Comparator<MainData> {
    override fun compare(a: MainData, b: MainData): Int = b.rate.compareTo(a.rate)
}
