package app.core

import app.share.BasePrefs

/**
 * The game's settings and progress flags. The indices are positions in GameAssets.palette, the
 * atlas's "card_back" regions and the Speed and ThrowStyle entries.
 */
class GamePrefs : BasePrefs("TwentyNine") {

    /**
     * Each index reads 0, the first entry of its list, until it is first written.
     */
    var backgroundIndex: Int
        get() = preferences.getInteger(BACKGROUND, 0)
        set(value) = edit { putInteger(BACKGROUND, value) }

    var cardBackIndex: Int
        get() = preferences.getInteger(CARD_BACK, 0)
        set(value) = edit { putInteger(CARD_BACK, value) }

    var speedIndex: Int
        get() = preferences.getInteger(SPEED, 0)
        set(value) = edit { putInteger(SPEED, value) }

    var throwStyleIndex: Int
        get() = preferences.getInteger(THROW_STYLE, 0)
        set(value) = edit { putInteger(THROW_STYLE, value) }

    var showHints: Boolean
        get() = preferences.getBoolean(SHOW_HINTS, true)
        set(value) = edit { putBoolean(SHOW_HINTS, value) }

    var tapToClear: Boolean
        get() = preferences.getBoolean(TAP_TO_CLEAR, false)
        set(value) = edit { putBoolean(TAP_TO_CLEAR, value) }

    var autoSave: Boolean
        get() = preferences.getBoolean(AUTO_SAVE, true)
        set(value) = edit { putBoolean(AUTO_SAVE, value) }

    /**
     * The callers keep this in step with SaveManager. reset() leaves it alone, as it does IN_GAME.
     */
    fun hasSavedGame(): Boolean = preferences.getBoolean(SAVED_GAME, false)

    fun setHasSavedGame(saved: Boolean) = edit { putBoolean(SAVED_GAME, saved) }

    /** True until the rules have been acknowledged once, so the first PLAY shows them. */
    fun isInGame(): Boolean = preferences.getBoolean(IN_GAME, true)

    fun setInGame(inGame: Boolean) = edit { putBoolean(IN_GAME, inGame) }

    /** The saved game and the first-run flag are progress, not settings, and stay. */
    override fun reset() {
        // super clears only the sound setting. The ad and personalized-ads flags survive both
        // resets.
        super.reset()
        edit {
            // A removed key reads its getter's default again, e.g. showHints true and speedIndex
            // 0.
            listOf(BACKGROUND, CARD_BACK, SPEED, THROW_STYLE, SHOW_HINTS, TAP_TO_CLEAR, AUTO_SAVE).forEach { remove(it) }
        }
    }

    private companion object {
        /**
         * These strings are the stored keys. Renaming one makes values users already saved read as
         * defaults.
         */
        const val BACKGROUND = "backgroundIndex"
        const val CARD_BACK = "cardBackIndex"
        const val SPEED = "speedIndex"
        const val THROW_STYLE = "throwStyleIndex"
        const val SHOW_HINTS = "showHints"
        const val TAP_TO_CLEAR = "tapToClear"
        const val AUTO_SAVE = "autoSave"
        const val SAVED_GAME = "hasSavedGame"
        const val IN_GAME = "inGame"
    }
}
