package app.share

import com.badlogic.gdx.assets.AssetManager
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.scenes.scene2d.ui.Skin

/**
 * Loads the skin at [skinPath], together with whatever subclasses queued on [assetManager]
 * before, and builds the one batch every stage draws with.
 */
abstract class BaseAssets {

    val assetManager = AssetManager()

    abstract val skinPath: String

    lateinit var skin: Skin
        private set

    lateinit var batch: Batch
        private set

    /** The theme colour in use, set on every start. */
    var activeColor: Color = Color(Color.WHITE)

    /** Blocks until every queued asset is loaded. */
    open fun load() {
        // Queued after whatever subclasses added, so one finishLoading() loads all of it.
        assetManager.load(skinPath, Skin::class.java)
        assetManager.finishLoading()
        // skin and batch are lateinit and throw if read before load().
        skin = assetManager.get(skinPath, Skin::class.java)
        // One batch, built here rather than by the asset manager, is shared by every stage.
        batch = SpriteBatch()
    }
}
