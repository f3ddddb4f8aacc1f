/*
 * Loads the game's texture atlas through the asset manager. Once loading is done, it exposes named
 * regions, theme colours and two extra button styles added to the skin. The init block only queues
 * the atlas. load must run before any lateinit region, whitePixel, newFeltImage or
 * createBackground is used, since they all read gameAtlas.
 */
package app.core

import app.share.BaseAssets
import com.badlogic.gdx.assets.AssetDescriptor
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.Texture.TextureFilter
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable

class GameAssets : BaseAssets() {

    lateinit var gameAtlas: TextureAtlas

    /** White regions that their users tint: screen and panel backgrounds, card overlay, tile. */
    lateinit var background: TextureRegion
    lateinit var cardTexture: TextureRegion
    lateinit var tileRegion: TextureRegion

    /** A new Image on every read, since each banner adds its own as a child. */
    val whitePixel: Image
        get() = Image(gameAtlas.findRegion("white"))

    /**
     * Like whitePixel, this returns a fresh Image on every call.
     */
    fun newFeltImage(): Image = Image(gameAtlas.findRegion("felt"))

    /**
     * The same descriptor queues the atlas in init and fetches it in load, so both steps use one
     * path and type.
     */
    private val atlasHandle = AssetDescriptor("game_assets.atlas", TextureAtlas::class.java)

    init {
        assetManager.load(atlasHandle)
    }

    /**
     * Theme colours picked by index from GamePrefs.backgroundIndex; eight entries, so a valid
     * index is 0 to 7.
     */
    val palette = listOf(
        Color.valueOf("#134e73"),
        Color.valueOf("#242424"),
        Color.valueOf("#026068"),
        Color.valueOf("#11308c"),
        Color.valueOf("#036502"),
        Color.valueOf("#790000"),
        Color.valueOf("947900"),
        Color.FOREST,
    )

    val highlightColor: Color = Color.valueOf("#d6ff52")

    private val shadowColor = Color(0f, 0f, 0f, 0.3f)

    /**
     * Builds an image button whose pressed image is the same region tinted dark grey; no checked
     * or disabled images are set.
     */
    private fun createButtonStyle(region: TextureRegion): ImageButton.ImageButtonStyle {
        val buttonStyle = ImageButton.ImageButtonStyle()
        buttonStyle.imageUp = TextureRegionDrawable(region)
        val sprite = Sprite(region)
        // The tint is held by the Sprite, so the up drawable keeps the untinted region.
        sprite.setColor(Color.DARK_GRAY)
        buttonStyle.imageDown = SpriteDrawable(sprite)
        return buttonStyle
    }

    override val skinPath: String
        get() = "skin/Holo-light-xhdpi.json"

    override fun load() {
        super.load()
        // AssetManager.get succeeds only if the atlas queued in init has finished loading;
        // otherwise it throws.
        gameAtlas = assetManager.get(atlasHandle)
        background = gameAtlas.findRegion("background")
        cardTexture = gameAtlas.findRegion("card_tex")
        tileRegion = gameAtlas.findRegion("tile")

        // Linear filtering smooths these font textures when they are scaled. smallest is also
        // drawn at 0.6 of its size.
        skin.getFont("default-font").region.texture.setFilter(TextureFilter.Linear, TextureFilter.Linear)
        skin.getFont("font24").region.texture.setFilter(TextureFilter.Linear, TextureFilter.Linear)
        skin.getFont("font50").region.texture.setFilter(TextureFilter.Linear, TextureFilter.Linear)
        skin.getFont("smallest").region.texture.setFilter(TextureFilter.Linear, TextureFilter.Linear)
        skin.getFont("smallest").data.setScale(0.6f)


        // Registered under "back" and "score" so widgets can look these styles up by name in the
        // skin.
        skin.add("back", createButtonStyle(gameAtlas.findRegion("back")))
        skin.add("score", createButtonStyle(gameAtlas.findRegion("score")))
    }

    fun createBackground(): Image {
        return Image(gameAtlas.findRegion("hud_background")).apply {
            // Tinted black at 30% alpha, which turns the region into a translucent shadow.
            setColor(shadowColor)
        }
    }
}
