package com.daldara.germanytravel.Helper

/** Keys of the values kept in the app's SharedPreferences. */
object KeyPr {
    const val isSetLanguage = "isSetLanguage"
    const val checking = "checking"
    const val language = "language"
    const val isShowOnboarding = "isShowOnboarding"
    const val showDialogRate = "showDialogRate"
    const val buyCoffee = "buyCoffee"
    const val isPaid = "isPaid"
}
