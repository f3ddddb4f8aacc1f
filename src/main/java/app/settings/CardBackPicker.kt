/*
 * Lets the player cycle prefs.cardBackIndex through every card_back region in the game atlas,
 * showing the current one as a preview between arrow buttons. Both click handlers wrap the index
 * at either end and replace the preview drawable. refresh re-reads the index after prefs change
 * elsewhere.
 */
package app.settings

import app.core.GameApp
import app.core.SoundEffect
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.badlogic.gdx.utils.Array

class CardBackPicker(
    val main: GameApp
) : Table() {

    /**
     * findRegions collects every region named card_back in atlas index order, so
     * prefs.cardBackIndex is a position in this array. Every lookup below requires the stored
     * index to be below its size.
     */
    val cardBacks: Array<TextureAtlas.AtlasRegion> = main.assets.gameAtlas.findRegions("card_back")
    val image: Image = Image(cardBacks[main.prefs.cardBackIndex])

    init {
        add(Label("Card Back", main.assets.skin, "font24")).height(30f).row()

        val options = Table().apply {
            val prev = TextButton("<", main.assets.skin).apply {
                addListener(object : ClickListener() {
                    override fun clicked(event: InputEvent, x: Float, y: Float) {
                        main.playSound(SoundEffect.CLICK)

                        // At 0 the index wraps to the last region. With 5 backs, the order from 0
                        // is 4, 3, 2, 1, 0.
                        if (main.prefs.cardBackIndex > 0) main.prefs.cardBackIndex--
                        else main.prefs.cardBackIndex = cardBacks.size - 1

                        // A new drawable is built on each click from the updated index, so the
                        // preview and the pref always change together.
                        image.drawable = TextureRegionDrawable(cardBacks[main.prefs.cardBackIndex])
                        super.clicked(event, x, y)
                    }
                })
            }
            add(prev).width(60f).height(60f)
            add(image).width(50f).height(70f)

            val next = TextButton(">", main.assets.skin).apply {
                addListener(object : ClickListener() {
                    override fun clicked(event: InputEvent, x: Float, y: Float) {
                        main.playSound(SoundEffect.CLICK)

                        // The last index wraps to 0. With 5 backs, index 4 goes to 0.
                        if (main.prefs.cardBackIndex < cardBacks.size - 1) main.prefs.cardBackIndex++
                        else main.prefs.cardBackIndex = 0

                        image.drawable = TextureRegionDrawable(cardBacks[main.prefs.cardBackIndex])
                        super.clicked(event, x, y)
                    }
                })
            }
            add(next).width(60f).height(60f)

        }
        add(options)
    }

    /**
     * Needed after prefs.reset, because the image keeps its old drawable until it is told
     * otherwise.
     */
    fun refresh() {
        image.drawable = TextureRegionDrawable(cardBacks[main.prefs.cardBackIndex])
    }
}
