/*
 * Puts a consent question up as a full screen: a title, a wrapped explanation and two answer
 * buttons in one table that fills a stage sized from the screen's short side. The host's show()
 * records the replaced screen in previous before switching here, so previous is already set when a
 * button can be pressed.
 */
package app.screens

import app.share.MainActivityHost
import app.util.ScreenUtil
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Screen
import com.badlogic.gdx.ScreenAdapter
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Skin
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align
import com.badlogic.gdx.utils.ScreenUtils
import com.badlogic.gdx.utils.viewport.ExtendViewport

/**
 * The consent form drawn by the game, shown in place of the [previous] screen. An answer is kept
 * through setTrackingAllowed, then [previous] comes back and onDismiss runs. The stage draws with
 * the host's batch, so it holds nothing to dispose.
 */
class ShowFormTask(
    private val host: MainActivityHost,
    private val onDismiss: Runnable,
    isPrivacySettingsRequest: Boolean
) : ScreenAdapter() {

    var previous: Screen? = null

    /**
     * Both world sides are the short side, so the extended viewport keeps that square in view in
     * portrait and landscape and only grows the long axis.
     */
    private val stage = Stage(
        ExtendViewport(ScreenUtil.shortSide(), ScreenUtil.shortSide()), host.baseAssets.batch
    )

    init {
        val skin = host.baseAssets.skin
        val title = if (isPrivacySettingsRequest) "PRIVACY OPTIONS" else "DATA CONSENT"
        val text = Label(
            "We and our partners use data to show ads tailored to your interests. " +
                    "You can change your choice at any time in Settings.", skin
        ).apply {
            setWrap(true)
            setAlignment(Align.center)
        }
        val form = Table().apply {
            setFillParent(true)
            defaults().pad(10f)
            // The title and text span both columns, so the two buttons sit side by side beneath
            // them.
            add(Label(title, skin, "font24")).colspan(2).row()
            // The text is 60 narrower than the square world, leaving room for the table's padding.
            add(text).width(ScreenUtil.shortSide() - 60f).colspan(2).row()
            add(answerButton("CONSENT", true, skin)).width(250f).height(70f)
            add(answerButton("DO NOT CONSENT", false, skin)).width(250f).height(70f)
        }
        stage.addActor(form)
    }

    private fun answerButton(text: String, allowed: Boolean, skin: Skin) =
        TextButton(text, skin).apply {
            addListener(object : ClickListener() {
                override fun clicked(event: InputEvent?, x: Float, y: Float) {
                    host.setTrackingAllowed(allowed)
                    // previous is restored before onDismiss runs, so onDismiss finds the earlier
                    // screen current again.
                    host.setScreen(previous)
                    onDismiss.run()
                }
            })
        }

    override fun show() {
        // The stage only gets clicks once it is the input processor, so this must happen when the
        // screen appears.
        Gdx.input.inputProcessor = stage
    }

    override fun resize(width: Int, height: Int) {
        // Passing true recentres the camera, keeping the form in the middle after a resize.
        stage.viewport.update(width, height, true)
    }

    /** Clears to the theme colour, which the form's white text shows on. */
    override fun render(delta: Float) {
        ScreenUtils.clear(host.themeColor)
        stage.act(delta)
        stage.draw()
    }
}
