package app.share

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Preferences

/**
 * Settings kept in the libGDX Preferences file [name]; every write is flushed at once. A value
 * never written reads as its default.
 */
abstract class BasePrefs(name: String) {

    /**
     * Opened at construction, so Gdx.app must already exist when a subclass is built.
     */
    protected val preferences: Preferences = Gdx.app.getPreferences(name)

    val playSoundEffects: Boolean
        get() = preferences.getBoolean(SOUND_EFFECTS, true)

    /**
     * Flips the stored value. On a fresh file the default true becomes false.
     */
    fun toggleSoundEffects() = edit { putBoolean(SOUND_EFFECTS, !playSoundEffects) }

    fun isAdEnabled(): Boolean = preferences.getBoolean(AD_ENABLED, true)

    fun setAdEnabled(enabled: Boolean) = edit { putBoolean(AD_ENABLED, enabled) }

    fun isPersonalizedAds(): Boolean = preferences.getBoolean(PERSONALIZED_ADS, true)

    fun setPersonalizedAds(allowed: Boolean) = edit { putBoolean(PERSONALIZED_ADS, allowed) }

    /** Vibration; switched off at start on devices without a vibrator (FeatureSupport). */
    fun isFeatureEnabled(): Boolean = preferences.getBoolean(FEATURE, true)

    fun setFeatureEnabled(enabled: Boolean) = edit { putBoolean(FEATURE, enabled) }

    fun isDarkTheme(): Boolean = preferences.getBoolean(DARK_THEME, false)

    fun isFullScreen(): Boolean = preferences.getBoolean(FULL_SCREEN, false)

    /** Not stored: the window is portrait while it is narrower than high. */
    fun isPortrait(): Boolean = Gdx.graphics.width < Gdx.graphics.height

    /** Puts the settings the user can change back to their defaults. */
    open fun reset() = edit { remove(SOUND_EFFECTS) }

    /**
     * Each setter flushes on its own, so a value is on disk as soon as the setter returns.
     */
    protected fun edit(change: Preferences.() -> Unit) {
        preferences.change()
        preferences.flush()
    }

    private companion object {
        const val SOUND_EFFECTS = "soundEffects"
        const val AD_ENABLED = "adEnabled"
        const val PERSONALIZED_ADS = "personalizedAds"
        /**
         * Stored under "vibration". Changing the string makes saved values read as the default
         * true.
         */
        const val FEATURE = "vibration"
        const val DARK_THEME = "darkTheme"
        const val FULL_SCREEN = "fullScreen"
    }
}
