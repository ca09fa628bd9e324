/*
 * Lists each destination or action that MyScreen handles with one branch per constant.
 */
package com.daldara.germanytravel

enum class ScreenView {
    Main,
    Like,
    LastSeenWord,
    Favorite,
    LastSeen,
    MostLesson,
    Leitner,
    Settings,
    Payment,
    RestorePayment,
    ShareApp,
    ContactUs,
    RateApp,
    PrivacyPolicy
}
