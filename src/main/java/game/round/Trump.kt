package game.round

/**
 * The four suits. The ordinal indexes the suit_icon regions and is saved; regionName is the atlas
 * name of the card fronts of the suit.
 */
enum class Trump {
    Clubs,
    Diamonds,
    Hearts,
    Spades;

    /**
     * lowercase() ignores the locale, so Hearts always maps to "hearts".
     */
    val regionName: String get() = name.lowercase()
}
