package app.bar

import app.core.GameApp
import app.core.SoundEffect
import app.layout.GameSettings
import app.layout.ResponsiveScreen
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton
import com.badlogic.gdx.scenes.scene2d.ui.Stack
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import game.round.DialogId

/**
 * The bar across the top of a screen: the HUD background with a back button on the left and,
 * on the game screen only, a score button on the right. Back calls the current screen's
 * onBack(); score shows the score dialog. Outside a Table nothing sizes the bar, so it then
 * takes its stage's width itself.
 */
class TopBar(private val main: GameApp, private val barHeight: Float) : Stack() {

    /**
     * Kept in a field so act() can hide it on every screen but a GameSettings.
     */
    private val scoreButton = button("score") {
        (main.screen as? GameSettings)?.showDialog(DialogId.SCORE)
    }

    init {
        add(main.assets.createBackground())
        add(Table().apply {
            add(button("back") { (main.screen as? ResponsiveScreen)?.onBack() }).size(barHeight).expandX().left()
            add(scoreButton).size(barHeight).right()
        })
    }

    private fun button(style: String, action: () -> Unit) = ImageButton(main.assets.skin, style).apply {
        addListener(object : ClickListener() {
            override fun clicked(event: InputEvent?, x: Float, y: Float) {
                main.playSound(SoundEffect.CLICK)
                action()
                // The click sound and the action run before the listener's own click handling.
                super.clicked(event, x, y)
            }
        })
    }

    /**
     * Zero until the bar is on a stage.
     */
    override fun getPrefWidth(): Float = stage?.width ?: 0f

    override fun getPrefHeight(): Float = barHeight

    override fun act(delta: Float) {
        super.act(delta)
        scoreButton.isVisible = main.screen is GameSettings
        val stage = stage ?: return
        // Inside a Table, the table sizes the bar. Otherwise it spans the stage's width at
        // barHeight on every frame, so it follows a resize.
        if (parent !is Table) setSize(stage.width, barHeight)
    }

    /** Builds the bars that screens ask for through main.factory. */
    class Factory(private val main: GameApp) {
        fun createTopBar(height: Float): TopBar = TopBar(main, height)
    }
}
