/*
 * Draws a banner announcing the trump suit and the player who revealed it. The init block lays it
 * out at a fixed 280×150, and onOrientationChanged lays it out again to the device width.
 * showReveal sets the icon and text, makes the banner visible and brings it to the front. slideIn
 * only animates: it moves the banner down into view, holds it, moves it back out above, then runs
 * the caller's action.
 */
package app.ui.bidding

import app.core.GameApp
import com.badlogic.gdx.scenes.scene2d.Action
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.badlogic.gdx.utils.Align
import app.bridge.table.Player
import game.round.DeviceOrientation
import game.round.Trump
import java.util.Locale

class RevealBanner(private val game: GameApp) : Group() {

    private val background = Image(game.assets.background)
    private val felt = game.assets.newFeltImage()

    /**
     * This starts as the first suit region; showReveal replaces it.
     */
    private val suitIcon = Image(game.assets.gameAtlas.findRegions("suit_icon").get(0))
    private val titleLabel = Label("TEAM IS ", game.assets.skin, "font24")
    private val revealerLabel = Label("REVELED BY", game.assets.skin, "font24")

    init {
        setSize(280f, 150f)
        felt.setSize(width, height)
        addActor(background)
        addActor(felt)
        // Centred on the top edge, so half the icon sticks out above the group.
        suitIcon.setPosition(140f, height, Align.center)
        addActor(suitIcon)
        titleLabel.setPosition(width / 2, height * 0.7f, Align.center)
        titleLabel.setAlignment(Align.center)
        addActor(titleLabel)
        revealerLabel.setPosition(width / 2, height * 0.3f, Align.center)
        revealerLabel.setAlignment(Align.center)
        addActor(revealerLabel)
        background.color = game.themeColor
    }

    fun onOrientationChanged(deviceOrientation: DeviceOrientation) {
        // The background is set 120 taller than the group and keeps its bottom-left origin, so it
        // extends above the top. The felt keeps its size and is only recentred.
        setSize(deviceOrientation.width(), 160f)
        background.setSize(width, height + 120)
        felt.setPosition(width / 2f, height / 2f, Align.center)
        suitIcon.setPosition(width / 2f, height * 0.8f, Align.center)
        titleLabel.setPosition(width / 2f, height * 0.5f, Align.center)
        revealerLabel.setPosition(width / 2f, height * 0.2f, Align.center)
    }

    public fun showReveal(trump: Trump, reveler: Player) {
        // The region index is trump.ordinal, so the "suit_icon" regions must follow the Trump enum
        // order. An ordinal past the region count throws.
        suitIcon.drawable = TextureRegionDrawable(game.assets.gameAtlas.findRegions("suit_icon").get(trump.ordinal))
        // Locale.ENGLISH keeps the upper-casing the same on every device locale.
        titleLabel.setText("TRUMP IS ${trump.name.uppercase(Locale.ENGLISH)}")
        // The name is copied once, at call time, and later label changes are not reflected.
        revealerLabel.setText("REVELED BY ${reveler.nameLabel.text}")
        isVisible = true
        this.toFront()
    }

    /**
     * The width and height parameters hide the group's own size. The banner centre moves to
     * (width/2, height−85) over 0.3 s, waits 1.5 s, then moves to height×1.65 before action runs.
     * For example, with height 800 it slides in to 715 and out to 1320.
     */
    fun slideIn(
        width: Float, height: Float, action: Action
    ) {
        addAction(
            Actions.sequence(
                Actions.moveToAligned(width / 2, height - 85, Align.center, 0.3f),
                Actions.delay(1.5f),
                Actions.moveToAligned(width / 2, height * 1.65f, Align.center, 0.3f),
                action,
            )
        )
    }
}
