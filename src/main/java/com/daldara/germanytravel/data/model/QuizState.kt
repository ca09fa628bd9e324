/*
 * Enumerates three quiz states: Sound, Word and Translate.
 */
package com.daldara.germanytravel.data.model

enum class QuizState {
    Sound,
    Word,
    Translate
}
