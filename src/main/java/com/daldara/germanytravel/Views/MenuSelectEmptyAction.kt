/*
 * A no-argument callback that does nothing when invoked, for slots needing a () -> Unit.
 */
package com.daldara.germanytravel.Views

class MenuSelectEmptyAction : () -> Unit {
    override fun invoke() {
        // Empty action
    }
}
