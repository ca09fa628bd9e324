package com.daldara.germanytravel.Helper.languages

import android.content.Context
import android.content.res.Configuration
import com.daldara.germanytravel.Helper.PreferencesManager
import java.util.Locale

/** Applies a language code (en, tr, es, de, fr, it, fa) to the app's resources. */
class LanguageViewModel(context: Context, prManager: PreferencesManager) {

    fun updateResources(context: Context, code: String) {
        val locale = Locale(code)
        Locale.setDefault(locale)
        val resources = context.resources
        val configuration = Configuration(resources.configuration)
        configuration.setLocale(locale)
        @Suppress("DEPRECATION")
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }
}

/** The code of the language set last by updateResources. */
fun isLan(): String = Locale.getDefault().language
