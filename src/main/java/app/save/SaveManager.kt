package app.save

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.utils.Json
import game.model.GameState

/**
 * Keeps one saved game as libGDX Json in a preferences file of its own. Whether a save is offered
 * is up to GamePrefs.hasSavedGame, which the callers keep in step.
 */
object SaveManager {
    /**
     * A file of its own, apart from the settings file that GamePrefs.reset edits.
     */
    private const val PREFS_NAME = "twentynine_saved_game"
    private const val KEY = "game_state"

    private val json = Json()

    private fun prefs() = Gdx.app.getPreferences(PREFS_NAME)

    fun save(state: GameState) {
        prefs().putString(KEY, json.toJson(state)).flush()
    }

    /** An empty GameState when nothing was saved. */
    fun load(): GameState {
        val text = prefs().getString(KEY, "")
        // Empty text means nothing was saved, or clear() ran since, and gives a fresh GameState.
        return if (text.isEmpty()) GameState() else json.fromJson(GameState::class.java, text)
    }

    fun clear() {
        // The removal is flushed so it is kept on disk too.
        prefs().remove(KEY)
        prefs().flush()
    }
}
