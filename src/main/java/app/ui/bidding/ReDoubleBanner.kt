/*
 * Banner showing RE-DOUBLE above the name of the player who gave it. It starts as a fixed 280 by
 * 150 box, and onOrientationChanged widens it to the device width. showGiver fills in the name,
 * shows the banner and raises it above its siblings. animateOut then slides it near the
 * container's top, holds it, slides it off and runs the caller's action last.
 */
package app.ui.bidding

import app.core.GameApp
import app.bridge.table.Player
import game.round.DeviceOrientation
import com.badlogic.gdx.scenes.scene2d.Action
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.utils.Align

class ReDoubleBanner(main: GameApp) : Group() {
    lateinit var giver: Player
    private val background = Image(main.assets.background)
    private val panel = main.assets.whitePixel
    private val reDoubleLabel = Label("RE-DOUBLE", main.assets.skin)
    private val givenByLabel = Label("GIVEN BY", main.assets.skin, "font24")

    init {
        setSize(280f, 150f)
        // Only the panel gets the initial size; the background image keeps its own size until
        // onOrientationChanged sets it.
        panel.setSize(width, height)

        addActor(background)
        addActor(panel)

        reDoubleLabel.setPosition(width / 2, 0.7f * height, Align.center)
        reDoubleLabel.setAlignment(Align.center)
        addActor(reDoubleLabel)

        givenByLabel.setPosition(width / 2, 0.3f * height, Align.center)
        givenByLabel.setAlignment(Align.center)
        addActor(givenByLabel)

        background.color = main.themeColor
    }

    fun onOrientationChanged(deviceOrientation: DeviceOrientation) {
        setSize(deviceOrientation.width(), 160f)
        // The background stays anchored at the group's origin, so the extra 120 rises above the
        // top edge; the panel is only re-centred and keeps the size set at construction.
        background.setSize(width, height + 120)
        panel.setPosition(width / 2, height / 2, Align.center)
        reDoubleLabel.setPosition(width / 2, 0.7f * height, Align.center)
        givenByLabel.setPosition(width / 2, 0.3f * height, Align.center)
    }

    fun showGiver(player: Player) {
        giver = player
        givenByLabel.setText("GIVEN BY ${player.nameLabel.text}")
        isVisible = true
        toFront()
    }

    /**
     * With a container height of 800 the centre rests at y 715 for 1.5 s, then moves to y 1320,
     * above the container.
     */
    fun animateOut(containerWidth: Float, containerHeight: Float, action: Action) {
        val x = containerWidth / 2
        addAction(
            Actions.sequence(
                Actions.moveToAligned(x, containerHeight - 85, Align.center, 0.3f),
                Actions.delay(1.5f),
                Actions.moveToAligned(x, 1.65f * containerHeight, Align.center, 0.3f),
                action
            )
        )
    }
}
