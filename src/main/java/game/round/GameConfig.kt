package game.round

import app.config.AdConfig
import app.config.GeneralConfig
import app.config.VersionConfig
import com.badlogic.gdx.utils.JsonValue

/**
 * The remote-config values, parsed again on every start from the platform's config object; keys
 * that are missing keep each class's defaults.
 */
object GameConfig {
    var general = GeneralConfig()
        /**
         * Only configure() replaces these.
         */
        private set
    var ad = AdConfig()
        private set
    var version = VersionConfig()
        private set

    /**
     * Each call rebuilds all three from the same JsonValue; until the first call the defaults
     * hold.
     */
    fun configure(config: JsonValue) {
        general = GeneralConfig(config)
        ad = AdConfig(config)
        version = VersionConfig(config)
    }
}
