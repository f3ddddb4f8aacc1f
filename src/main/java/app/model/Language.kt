package app.model

import java.util.Locale

/** A language the localization bundle can be loaded in, named by its IETF language tag. */
enum class Language(private val tag: String) {
    ENGLISH("en"),
    ;

    /**
     * A tag without a region, e.g. "en", gives a Locale with no country.
     */
    fun locale(): Locale = Locale.forLanguageTag(tag)
}
