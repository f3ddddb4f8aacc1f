/*
 * Builds a titled row with a preview image between two arrow buttons. Each arrow steps
 * prefs.backgroundIndex through the positions of main.assets.palette, wrapping at either end. It
 * then re-tints the preview from main.themeColor and calls the updateColor callback so the owner
 * can react to the new selection.
 */
package app.settings

import app.core.GameApp
import app.core.SoundEffect
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align

/**
 * Settings widget that cycles prefs.backgroundIndex. The preview always shows the same
 * background; only its tint changes, to main.themeColor.
 */
class BackgroundPicker(
    val main: GameApp,
    val updateColor: () -> Unit
) : Table() {
    val image: Image = Image(main.assets.background)

    init {
        // The tint is set before layout so that on first display the preview already matches the
        // stored selection.
        image.color = main.themeColor
        add(Label("Background", main.assets.skin, "font24")).height(30f).row()

        val options = Table().apply {
            val prev = TextButton("<", main.assets.skin).apply {
                addListener(object : ClickListener() {
                    override fun clicked(event: InputEvent, x: Float, y: Float) {
                        main.playSound(SoundEffect.CLICK)
                        // Going back from 0 wraps to the last palette index. With a palette of 4
                        // entries, the sequence from 0 is 3, 2, 1, 0.
                        if (main.prefs.backgroundIndex > 0) main.prefs.backgroundIndex--
                        else main.prefs.backgroundIndex = main.assets.palette.size - 1
                        // main.themeColor is read after the index has changed, so the preview
                        // shows whatever colour it reports for the new selection.
                        image.color = main.themeColor
                        updateColor.invoke()
                        super.clicked(event, x, y)
                    }
                })
            }
            add(prev).width(60f).height(60f).align(Align.left)
            add(image).width(50f).height(70f)
            val next = TextButton(">", main.assets.skin).apply {
                addListener(object : ClickListener() {
                    override fun clicked(event: InputEvent, x: Float, y: Float) {
                        main.playSound(SoundEffect.CLICK)
                        // Mirrors the back step. With 4 palette entries, index 3 wraps to 0 and
                        // every other index moves up by one.
                        if (main.prefs.backgroundIndex < main.assets.palette.size - 1)
                            main.prefs.backgroundIndex++
                        else main.prefs.backgroundIndex = 0
                        image.color = main.themeColor
                        updateColor.invoke()
                        super.clicked(event, x, y)
                    }
                })
            }
            add(next).width(60f).height(60f)
        }
        add(options)
    }

    /**
     * Re-syncs the preview after prefs change elsewhere, such as SettingsScreen.resetSettings.
     * Unlike the click handlers, it runs the callback before the tint is applied.
     */
    fun refresh() {
        updateColor.invoke()
        image.color = main.themeColor
    }
}
