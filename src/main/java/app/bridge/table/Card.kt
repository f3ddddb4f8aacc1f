/*
 * Represents one playing card as a scene2d actor that draws its own textures rather than an Image
 * drawable: front or back, an optional half-black overlay when greyed out, and an optional small
 * overlay. allowPlay and blockPlay switch play state and keep the grey-out flag in step.
 * moveToSeat, shake and flashThenRun queue action sequences on the actor. Comparison orders by
 * suit, then rank value, so sorting groups suits together.
 */
package app.bridge.table

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.Action
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.utils.Align
import game.round.BidLevel
import game.round.Rank
import game.round.Speed
import game.round.Trump

class Card(
    val suit: Trump,
    val rank: Rank,
    private val back: TextureRegion,
    private val front: TextureRegion,
    private val tex: TextureRegion
) : Image(), Comparable<Card> {
    var isMarked = false
    var isShowingBack = false
    var isDealt = false
    var isGreyedOut = false
        private set
    private lateinit var seventh: TextureRegion
    var isSevenVisible = false
    var isDisabled = false
    var isPinned = false
    /**
     * Exposed through isPlayable and changed only by allowPlay and blockPlay, each of which
     * returns early when the state already matches.
     */
    private var playable = true
    /**
     * Suit order for comparison, lowest first: any Diamonds card sorts before any Clubs card,
     * whatever the ranks.
     */
    private val suitOrder = listOf(
        Trump.Diamonds,
        Trump.Clubs,
        Trump.Hearts,
        Trump.Spades
    )

    init {
        setSize(80f, 110.8f)
        setOrigin(Align.center)
    }

    fun allowPlay() {
        if (playable) return
        playable = true
        // A card that may be played again never stays greyed out.
        if (isGreyedOut) isGreyedOut = false
    }

    fun blockPlay(greyOut: Boolean) {
        if (!playable) return
        playable = false
        // Greying out is optional, so a blocked card can still look normal.
        if (greyOut) isGreyedOut = true
    }

    fun moveToSeat(player: Player, callback: () -> Unit, speed: Speed) {
        setOrigin(Align.center)
        setRotation(player.angle)
        // The card turns half a revolution while sliding to the seat's deal position, both over
        // one speed.duration.
        val deal = Actions.parallel(
            Actions.rotateBy(180f, speed.duration),
            Actions.moveTo(player.dealPosition.x, player.dealPosition.y, speed.duration)
        )
        // Cards played from the other seats flip over to show their face; the bottom seat only waits
        val show = Actions.run {
            // The face is revealed by squashing the width to zero, switching isShowingBack at the
            // midpoint, then expanding, which takes two durations; the bottom seat waits the same
            // two durations so the callback fires at the same time for every seat.
            if (player.seat != BidLevel.BOTTOM) {
                addAction(
                    Actions.sequence(
                        Actions.scaleTo(0f, 1f, speed.duration),
                        Actions.run { isShowingBack = false },
                        Actions.scaleTo(1f, 1f, speed.duration),
                        Actions.run { callback.invoke() }
                    )
                )
            } else {
                addAction(Actions.delay(speed.duration * 2, Actions.run { callback.invoke() }))
            }
        }
        addAction(Actions.sequence(deal, show))
    }

    fun compareStrength(other: Card): Int {
        // Returns 0 only for the same suit and rank; within a suit the lower rank.value sorts
        // first, e.g. value 3 against value 10 gives -1.
        if (suit == other.suit && rank == other.rank) return 0
        if (suit == other.suit) return if (rank.value < other.rank.value) -1 else 1
        return if (suitOrder.indexOf(suit) < suitOrder.indexOf(other.suit)) -1 else 1
    }

    override fun compareTo(other: Card): Int = compareStrength(other)

    override fun draw(batch: Batch, parentAlpha: Float) {
        // The back is always drawn untinted, while the face uses the actor colour, so flashThenRun
        // tints only face-up cards.
        val color = if (isShowingBack) Color.WHITE else getColor()
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha)
        val texture: TextureRegion = if (isShowingBack) back else front
        batch.draw(
            texture, getX(), getY(),
            getOriginX(), getOriginY(),
            getWidth(), getHeight(),
            getScaleX() * 1.11f, getScaleY() * 1.07f,
            getRotation()
        )

        if (isGreyedOut) {
            batch.setColor(0f, 0f, 0f, 0.5f)
            batch.draw(
                tex, getX(), getY(),
                getOriginX(), getOriginY(),
                getWidth(), getHeight(),
                getScaleX(), getScaleY() * 0.99f,
                getRotation()
            )
        }

        // setSeventhTexture must be called before this flag is set, because reading the lateinit
        // seventh earlier throws; the 36 by 40 overlay is offset by half its size to sit on the
        // card centre.
        if (isSevenVisible) {
            batch.setColor(1f, 1f, 1f, 1f)
            batch.draw(
                seventh, getX() + getWidth() / 2 - 18, getY() + getHeight() / 2 - 20,
                getOriginX(), getOriginY(),
                36f, 40f,
                1f, 1f,
                getRotation()
            )
        }
    }

    val frontTexture: TextureRegion get() = front

    fun toPreset(): game.model.Card = game.model.Card(suit, rank)

    val isPlayable get() = playable

    fun setSeventhTexture(seven: TextureRegion) {
        this.seventh = seven
    }

    fun shake() {
        // The rotations sum to zero, so the card returns to its starting angle after 0.4 seconds.
        addAction(
            Actions.sequence(
                Actions.rotateBy(15f, 0.05f),
                Actions.rotateBy(-30f, 0.1f),
                Actions.rotateBy(30f, 0.1f),
                Actions.rotateBy(-30f, 0.1f),
                Actions.rotateBy(15f, 0.05f)
            )
        )
    }

    fun flashThenRun(postAction: Action, speed: Speed) {
        val flash = Actions.sequence(
            Actions.run { setColor(Color.WHITE) },
            Actions.delay(speed.duration / 2),
            Actions.run { setColor(Color.GOLDENROD) },
            Actions.delay(speed.duration / 2)
        )
        // Runs three white-then-goldenrod cycles of one speed.duration each before postAction,
        // leaving the tint at GOLDENROD.
        addAction(Actions.sequence(Actions.repeat(3, flash), postAction))
    }
}
