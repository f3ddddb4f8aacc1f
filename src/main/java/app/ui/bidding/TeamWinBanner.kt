/*
 * Banner announcing which team won the bidding and at what bid. It starts as a fixed 280 by 150
 * box and is widened to the device width on orientation change. showWinner fills both labels from
 * the bid and the winner's team, shows the banner and raises it above its siblings. animateOut
 * then slides it in, holds it and slides it out.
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

class TeamWinBanner(main: GameApp) : Group() {
    private val background = Image(main.assets.background)
    private val winLabel = Label("TEAM A WINS BID", main.assets.skin)
    private val bidLabel = Label("BID 15", main.assets.skin)
    private val panel = main.assets.whitePixel

    init {
        setSize(280f, 150f)
        panel.setSize(width, height)

        addActor(background)
        addActor(panel)

        winLabel.setPosition(width / 2, 0.7f * height, Align.center)
        winLabel.setAlignment(Align.center)
        addActor(winLabel)

        bidLabel.setPosition(width / 2, 0.3f * height, Align.center)
        bidLabel.setAlignment(Align.center)
        addActor(bidLabel)

        background.color = main.themeColor
    }

    fun showWinner(bid: Int, winner: Player) {
        bidLabel.setText("BID $bid")
        // The team appears through its string form.
        winLabel.setText("TEAM ${winner.seat.team} WINS BID")

        isVisible = true
        toFront()
    }

    fun onOrientationChanged(deviceOrientation: DeviceOrientation) {
        setSize(deviceOrientation.width(), 160f)
        // The background rises 120 above the group's top; the panel keeps its construction size
        // and is only re-centred.
        background.setSize(width, height + 120)
        panel.setPosition(width / 2, height / 2, Align.center)
        winLabel.setPosition(width / 2, 0.7f * height, Align.center)
        bidLabel.setPosition(width / 2, 0.3f * height, Align.center)
    }

    fun animateOut(containerWidth: Float, containerHeight: Float, action: Action) {
        val x = containerWidth / 2
        // The caller's action runs only after the banner has left.
        val slide = Actions.sequence(
            Actions.moveToAligned(x, containerHeight - 85, Align.center, 0.4f),
            Actions.delay(1f),
            Actions.moveToAligned(x, 1.65f * containerHeight, Align.center, 0.4f),
            action
        )
        // After the 0.5 s start delay the slides and hold take 1.8 s more, so the action runs 2.3
        // s after the call.
        addAction(Actions.delay(0.5f, slide))
    }
}
