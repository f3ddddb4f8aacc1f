/*
 * Models one seat at the card table as a scene2d group that shows the seat's name and team labels
 * and a speech banner, and lays out that seat's cards, which are actors added to the group's
 * parent rather than to the group itself. The cards are either stacked into a row or column along
 * the seat's edge or fanned around `position` by rotation, chosen by `stacked`. `arrangeCards`,
 * `animateLayout`, `animateDeal` and `resetPositions` all read `parent`, `position` and `angle`,
 * so the group must be attached with `attachTo` and positioned first. Bidding runs through
 * `updateScore`, which fills `handScore`, then `tryBid`, which calls `setBid`. `toPreset` exports
 * the stored bid level and the cards.
 */
package app.bridge.table

import app.cheat.CheatButton
import app.core.GameApp
import app.layout.GameSettings
import app.ui.bidding.TrumpIcon
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable
import com.badlogic.gdx.utils.Align
import game.model.PlayerHand
import game.round.BidLevel
import game.round.Rank
import game.round.Speed
import game.round.Trump
import com.badlogic.gdx.math.Vector2

class Player(val seat: BidLevel, main: GameApp) : Group() {
    /**
     * Last numeric bid passed to setBid. It stays 0 when the seat only passed or never bid, and
     * that is what toPreset exports.
     */
    private var bidLevel: Int = 0
    /**
     * Hand strength from computeHandScore. It stays 0 until updateScore is called, and tryBid
     * reads it.
     */
    private var handScore: Int = 0
    /**
     * Scale applied to this seat's cards: 1 for BOTTOM and 0.75 for the other seats. It also
     * shrinks the stacked spacing on the side and top seats.
     */
    private var cardScale: Float
    var bidMade: Boolean = false
        private set
    /**
     * Read once from the preferences at construction and passed to blockPlay, so a later change to
     * the preference does not reach this player.
     */
    private val showHints: Boolean
    private val highlightColor: Color
    /**
     * Base rotation in degrees, kept in [0, 360). Stacked cards use angle + 180.
     */
    var angle: Float = 0F
        private set
    var selectable: Boolean = false
    var passed: Boolean = false
        private set
    val nameLabel: Label = Label("", main.assets.skin, seat.team.styleName)
    val cards: MutableList<Card> = ArrayList()
    /**
     * Anchor point for this seat's cards. Fanned cards are placed exactly here, and stacked
     * layouts offset from it.
     */
    val position = Vector2()
    /**
     * Derived from the group's bounds only when updateTarget runs; moving the group does not
     * refresh it.
     */
    var targetPosition: Vector2 = Vector2()
        private set
    val dealPosition = Vector2()
    val fanPosition = Vector2()
    val bidBubble = MessageBanner(main)
    var canBid: Boolean = true
        private set
    /**
     * True lays the cards out in a row or column, false fans them at position. The cheat click
     * listener flips it.
     */
    var stacked = false

    private val valueLabel = Label("", main.assets.skin, seat.team.styleName)

    init {
        // The BOTTOM seat starts stacked and at full scale. It can bid only while the bottom player
        // bot cheat is on.
        if (seat == BidLevel.BOTTOM) {
            stacked = true
            if (!CheatButton.getInstance().isBottomPlayerBot()) canBid = false
            cardScale = 1F
        } else {
            cardScale = 0.75F
        }

        nameLabel.setAlignment(Align.center)
        valueLabel.setAlignment(Align.center)

        // The size must be set before the origin and updateLabels below, because both read width
        // and height.
        setSize(DEFAULT_SIZE.x, DEFAULT_SIZE.y)
        valueLabel.style.background = SpriteDrawable(Sprite(main.assets.tileRegion).apply {
            setColor(seat.team.tileColor)
        })
        // These padding widths make the label's preferred size 10 wider and 6 taller than its
        // text, which pack() in updateLabels picks up.
        valueLabel.style.background.leftWidth = 5F
        valueLabel.style.background.rightWidth = 5F
        valueLabel.style.background.bottomHeight = 3F
        valueLabel.style.background.topHeight = 3F

        nameLabel.style.background = SpriteDrawable(Sprite(main.assets.tileRegion).apply {
            setColor(seat.team.tileColor)
        })
        nameLabel.style.background.leftWidth = 5F
        nameLabel.style.background.rightWidth = 5F
        nameLabel.style.background.bottomHeight = 3F
        nameLabel.style.background.topHeight = 3F

        // Top-center pivot for the rotation set per seat in updateLabels.
        originX = width / 2
        originY = height

        updateLabels()

        addActor(nameLabel)
        addActor(valueLabel)
        addActor(bidBubble)
        bidBubble.isVisible = false
        showHints = main.prefs.showHints

        highlightColor = main.assets.highlightColor
        // The angle is derived from the seat's ordinal and wrapped into [0, 360). For example,
        // ordinal 3 gives 180 - 270 = -90, which wraps to 270; ordinal 0 gives 180.
        angle = 180F - seat.ordinal * 90
        if (angle >= 360) {
            angle -= 360
        }
        if (angle < 0) {
            angle += 360
        }

        // With the tap-and-check cheat on, a tap toggles between stacked and fanned. The cards
        // snap to the new layout at once (duration 0), and the seat is raised above its siblings.
        addListener(object : ClickListener() {
            override fun clicked(event: InputEvent?, x: Float, y: Float) {
                if (CheatButton.getInstance().isTapAndCheckBotCard()) {
                    stacked = !stacked
                    placeCards()
                    arrangeCards(false, true, 0F)
                    toFront()
                }
                super.clicked(event, x, y)
            }
        })

        updateTarget()
    }

    /**
     * Rotates each card to the seat's base angle minus a card-count offset and a 4° step per
     * index, so the fan stays centered as the hand shrinks. Only TOP and LEFT reorder the card
     * actors, and only when bringToFront is set.
     */
    private fun fanCards(bringToFront: Boolean, duration: Float) {
        // Each missing card below eight adds 4° of offset. With 5 cards, off = 12, so BOTTOM's
        // cards go to -212, -216, and so on down to -228.
        val off = (8 - cards.size) * 4

        val animating = duration != 0F

        cards.forEachIndexed { i, card ->
            when (seat) {
                BidLevel.BOTTOM -> {
                    if (animating) {
                        card.addAction(Actions.rotateTo(-200F - off - i * 4, duration))
                    } else {
                        card.setRotation(-200F - off - i * 4)
                    }
                }

                BidLevel.RIGHT -> {
                    if (animating) {
                        card.addAction(Actions.rotateTo(-110F - off - i * 4, duration))
                    } else {
                        card.setRotation(-110F - off - i * 4)

                    }
                }

                BidLevel.TOP -> {
                    if (animating) {
                        card.addAction(Actions.rotateTo(-20F - off - i * 4, duration))
                    } else {
                        card.setRotation(-20F - off - i * 4)
                    }
                    if (bringToFront) card.toFront()
                }

                BidLevel.LEFT -> {
                    if (animating) {
                        card.addAction(Actions.rotateTo(70F - off - i * 4, duration))
                    } else {
                        card.setRotation(70F - off - i * 4)
                    }
                    if (bringToFront) card.toFront()
                }
            }
        }
    }

    /**
     * Spreads the cards evenly along the seat's edge. The step is capped at one card width, and
     * for tight fits it is shrunk further by adv. It moves BOTTOM cards horizontally, TOP cards
     * horizontally just below position, and RIGHT and LEFT cards vertically over 90% of the
     * parent's height.
     */
    private fun layoutCards(makePlayable: Boolean, duration: Float) {
        val animating = duration != 0F
        when (seat) {
            BidLevel.BOTTOM -> {
                // Stacked on bottom.
                val n = cardCount()
                // Worked example: with a parent 400 wide and 8 cards, bind = 50, ww = 400 and adv
                // = 3.75, so the cards step by 46.25 starting at x = 0. With no cards n is 0 and
                // bind becomes infinite, but the loop body never runs.
                var bind = parent.width / n
                if (bind > 80F) bind = 80F
                val ww = bind * n
                val adv = (80F - bind) / n
                cards.forEachIndexed { i, card ->
                    if (makePlayable && !card.isPlayable) {
                        card.allowPlay()
                    }
                    if (animating) {
                        card.addAction(
                            Actions.moveTo(
                                parent.width / 2 - ww / 2 + i * (bind - adv), position.y + 100, duration
                            )
                        )
                    } else {
                        card.setPosition(parent.width / 2 - ww / 2 + i * (bind - adv), position.y + 100)
                    }
                    card.setRotation(angle + 180)
                }
            }

            BidLevel.RIGHT -> {
                // Stacked on right.
                val n = cardCount()
                // Side seats use 90% of the parent's height and a step capped at 110.8 ×
                // cardScale. The step is scaled again per index, so at 0.75 the column is tighter
                // than h.
                var bind = parent.height * 0.9F / n
                if (bind > 110.8F * cardScale) bind = 110.8F * cardScale
                val h = bind * n
                val adv = (110.8F * cardScale - bind) / n
                cards.forEachIndexed { i, card ->
                    card.setOrigin(Align.center)
                    card.setRotation(angle + 180)
                    if (animating) {
                        card.addAction(
                            Actions.moveTo(
                                position.x - 105,
                                parent.height / 2 + 55F - h / 2 + i * (bind - adv) * cardScale,
                                duration
                            )
                        )
                    } else {
                        card.setPosition(
                            position.x - 105,
                            parent.height / 2 + 55F - h / 2 + i * (bind - adv) * cardScale
                        )
                    }
                    card.isShowingBack = false
                }
            }

            BidLevel.TOP -> {
                // Stacked on top.
                val n = cardCount()
                var bind = parent.width / n
                if (bind > 80F * cardScale) bind = 80F * cardScale
                val ww = bind * n
                val adv = (80F * cardScale - bind) / n
                cards.forEachIndexed { i, card ->
                    card.setOrigin(Align.center)
                    card.setRotation(angle + 180)
                    if (animating) {
                        card.addAction(Actions.moveTo(parent.width / 2 - ww / 2 + i * (bind - adv), position.y - 10, duration))
                    } else {
                        card.setPosition(parent.width / 2 - ww / 2 + i * (bind - adv), position.y - 10)
                    }
                    card.isShowingBack = false
                    // Sending each card to the back in index order leaves the last card lowest in
                    // the draw order.
                    card.toBack()
                }
            }

            BidLevel.LEFT -> {
                // Stacked on left.
                val n = cardCount()
                var bind = parent.height * 0.9F / n
                if (bind > 110.8F * cardScale) bind = 110.8F * cardScale
                val h = bind * n
                val adv = (110.8F * cardScale - bind) / n
                cards.forEachIndexed { i, card ->
                    card.setOrigin(Align.center)
                    if (animating) {
                        card.addAction(
                            Actions.moveTo(
                                position.x + 25,
                                parent.height / 2 + 30 - h / 2 + i * (bind - adv) * cardScale,
                                duration
                            )
                        )
                    } else {
                        card.setPosition(position.x + 25, parent.height / 2 + 30 - h / 2 + i * (bind - adv) * cardScale)
                    }
                    card.isShowingBack = false
                    card.setRotation(angle + 180)
                    card.toBack()
                }
            }
        }
    }

    /**
     * Sets both label texts and positions the name above the team label and the banner per seat.
     * It also rotates the whole group per seat around the top-center origin set in init. BOTTOM
     * keeps the default rotation of 0.
     */
    private fun updateLabels() {
        nameLabel.setText(seat.title)
        nameLabel.pack()
        // With the 66×20 default size, the name centers at (33, 30), 20 above the team label
        // centered at (33, 10).
        nameLabel.setPosition(width / 2, height / 2 + DEFAULT_SIZE.y, Align.center)
        valueLabel.setText(seat.team.labelText)
        valueLabel.pack()

        when (seat) {
            BidLevel.BOTTOM -> {
                // Message banner positioned above the title button.
                bidBubble.setPosition(
                    width / 2 - width,
                    height / 2 + DEFAULT_SIZE.y * 2,
                    Align.center,
                )
            }

            BidLevel.RIGHT -> {
                bidBubble.setPosition(
                    width / 2 - width * 1.5F,
                    height / 2 + DEFAULT_SIZE.y * 3,
                    Align.center,
                )
                // Rotating the group turns its labels and banner as well.
                rotation = 90F
            }

            BidLevel.TOP -> {
                // Message banner positioned below the actual bar.
                bidBubble.setPosition(
                    width / 2 - width,
                    height / 2 + DEFAULT_SIZE.y * 4,
                    Align.center,
                )
                rotation = 180F
            }

            BidLevel.LEFT -> {
                // Message banner positioned above the title button.
                bidBubble.setPosition(
                    width / 2 - width * 1.5F,
                    height / 2 + DEFAULT_SIZE.y * 3,
                    Align.center,
                )
                rotation = 270F
            }
        }

        valueLabel.setPosition(width / 2, height / 2, Align.center)
    }

    /**
     * Estimates hand strength from a base of 15. For each suit, it adds points only when the hand
     * holds exactly 2, 3 or 4 cards of that suit, and more when that suit includes a Jack or the
     * ranks sum to enough points.
     */
    private fun computeHandScore(): Int {
        var score = 15
        Trump.values().forEach { suit ->
            val cs = cards
                .filter { it.suit == suit }
            val j = cs.any { it.rank == Rank.Jack }
            // Example: three cards of one suit including a Jack give +3, and four cards of another
            // suit without a Jack summing to 3 give +5, so the score is 23. A suit with 0, 1 or 5
            // or more cards adds nothing.
            when (cs.size) {
                2 -> if (j || sumPoints(cs) >= 3) score += 2
                3 -> if (j || sumPoints(cs) >= 1) score += 3
                4 -> when {
                    j -> score += 7
                    sumPoints(cs) >= 3 -> score += 5
                    sumPoints(cs) >= 1 -> score += 3
                }
            }
        }
        return score
    }

    /**
     * Base fan angle for a seat minus 4° per index. Unlike fanCards, it has no card-count offset,
     * so the two agree only for an eight-card hand.
     */
    private fun computeAngle(index: Int): Float {
        val off = index * 4f
        val a = when (seat) {
            BidLevel.BOTTOM -> -200F
            BidLevel.RIGHT -> -110F
            BidLevel.TOP -> -20F
            BidLevel.LEFT -> 70F
        } - off
        return a
    }

    /**
     * Adds the rank values of the given cards, converted to Int.
     */
    private fun sumPoints(cs: List<Card>) = cs.sumOf { it.rank.value.toInt() }

    private fun cardCount(): Int {
        return cards.size
    }

    /**
     * Cards flagged isSevenVisible have the flag cleared and are made playable again.
     */
    fun clearSelection() {
        val markedCards = cards.filter { it.isSevenVisible }
        markedCards.forEach { card ->
            card.isSevenVisible = false
            card.allowPlay()
        }
    }

    /**
     * Snaps every card to position with no animation. Stacked cards are centered, face up and at
     * the base angle. Fanned cards get a top-left origin, their backs shown, cardScale and the
     * per-index fan angle. Scale is set only in the fanned branch.
     */
    fun placeCards() {
        cards.forEachIndexed { index, card ->
            if (stacked) {
                card.setOrigin(Align.center)
                card.isShowingBack = false
            } else {
                card.setOrigin(Align.topLeft)
                card.isShowingBack = true
                card.setScale(cardScale)
            }
            card.setPosition(
                position.x,
                position.y,
            )
            if (stacked) {
                card.setRotation(angle)
            } else {

                card.setRotation(computeAngle(index))
            }
        }
    }

    /**
     * Marks the seat as having bid and shows the banner in both cases, whether it is a pass or a
     * numeric bid.
     */
    fun setBid(level: Int) {
        bidMade = true
        if (!bidBubble.isVisible) bidBubble.isVisible = true
        // A level of -1 marks a pass and leaves bidLevel unchanged. Any other level is kept for
        // toPreset.
        if (level == -1) {
            // -1 means a pass.
            passed = true
            bidBubble.setText("Pass")
        } else {
            bidLevel = level
            bidBubble.setText("Bid $level")
        }
    }

    fun showText(s: String) {
        if (!bidBubble.isVisible) bidBubble.isVisible = true
        bidBubble.setText(s)
    }

    /**
     * Only records the card and flags it dealt; it does not add the card to any group or move it.
     */
    fun addCard(card: Card) {
        cards.add(card)
        card.isDealt = true
    }

    /**
     * Cards pinned by animateDeal are skipped, so only cards not yet dealt out are re-added under
     * the parent.
     */
    fun moveToParent() {
        // Move all non-pinned cards to the parent group.
        cards.filter { !it.isPinned }.forEach {
            parent.addActor(it)
        }
    }

    /**
     * Moves every card to one shared point (stacked) or one shared rotation (fanned), with no
     * per-index spread. A duration of 0 applies the change immediately instead of through actions.
     */
    fun animateLayout(duration: Float) {
        val animating = duration != 0F
        if (stacked) {
            when (seat) {
                BidLevel.BOTTOM -> {
                    cards.forEach { card ->
                        if (animating) {
                            card.addAction(Actions.moveTo(parent.width / 2, position.y + 100, duration))
                        } else {
                            card.setPosition(parent.width / 2, position.y + 100)
                        }
                        card.setRotation(angle + 180)
                        // Unlike the other stacked seats, BOTTOM's collapsed stack shows card
                        // backs.
                        card.isShowingBack = true
                    }
                }

                BidLevel.RIGHT -> {
                    cards.forEach { card ->
                        card.setOrigin(Align.center)
                        card.setRotation(angle + 180)
                        if (animating) {
                            card.addAction(Actions.moveTo(position.x - 105, parent.height / 2 + 55F, duration))
                        } else {
                            card.setPosition(position.x - 105, parent.height / 2 + 55F)
                        }
                        card.isShowingBack = false
                    }
                }

                BidLevel.TOP -> {
                    cards.forEach { card ->
                        card.setOrigin(Align.center)
                        card.setRotation(angle + 180)
                        if (animating) {
                            card.addAction(Actions.moveTo(parent.width / 2, position.y - 10, duration))
                        } else {
                            card.setPosition(parent.width / 2, position.y - 10)
                        }
                        card.isShowingBack = false
                        card.toBack()
                    }
                }

                BidLevel.LEFT -> {
                    cards.forEach { card ->
                        card.setOrigin(Align.center)
                        if (animating) {
                            card.addAction(Actions.moveTo(position.x + 25, parent.height / 2 + 30, duration))
                        } else {
                            card.setPosition(position.x + 25, parent.height / 2 + 30)
                        }
                        card.isShowingBack = false
                        card.setRotation(angle + 180)
                        card.toBack()
                    }
                }
            }
        } else {
            // In fanned mode only the rotation changes: every card goes to the seat's base angle
            // with no index step, and the positions are left as they are.
            cards.forEach { card ->
                when (seat) {
                    BidLevel.BOTTOM -> {
                        if (animating) {
                            card.addAction(Actions.rotateTo(-200F, duration))
                        } else {
                            card.setRotation(-200F)
                        }
                    }

                    BidLevel.RIGHT -> {
                        if (animating) {
                            card.addAction(Actions.rotateTo(-110F, duration))
                        } else {
                            card.setRotation(-110F)
                        }
                    }

                    BidLevel.TOP -> {
                        if (animating) {
                            card.addAction(Actions.rotateTo(-20F, duration))
                        } else {
                            card.setRotation(-20F)
                        }
                        if (animating) card.toFront()
                    }

                    BidLevel.LEFT -> {
                        if (animating) {
                            card.addAction(Actions.rotateTo(70F, duration))
                        } else {
                            card.setRotation(70F)
                        }
                        if (animating) card.toFront()
                    }
                }
            }
        }
    }

    /**
     * Adds the group and then each card to the same parent. The cards are siblings of this group,
     * not children, which is why remove() has to detach them separately.
     */
    fun attachTo(parent: Group) {
        parent.addActor(this)
        this.cards.forEach {
            parent.addActor(it)
        }
    }

    /**
     * Snaps every card back to the anchor first, 100 higher for BOTTOM, so that arrangeCards
     * animates from there without making cards playable or raising them.
     */
    fun resetPositions(duration: Float) {
        this.cards.forEach { card ->
            if (seat == BidLevel.BOTTOM) {
                card.setPosition(position.x, position.y + 100)
            } else {
                card.setPosition(position.x, position.y)
            }
        }
        arrangeCards(false, false, duration)
    }

    /**
     * Sorts into descending order of Card's natural order by way of CardComparator. With toFront,
     * it raises each card in the sorted order and then the group, so the last card ends up topmost
     * among the cards.
     */
    fun sortCards(toFront: Boolean = false) {
        // A list of zero or one card is already sorted, so sorting is skipped.
        if (cards.size > 1) {
            cards.sortWith(CardComparator())
        }
        if (toFront) {
            cards.forEach { it.toFront() }
            this.toFront()
        }
    }

    /**
     * Computes the target position from our bounds and seat.
     */
    fun updateTarget() {
        // At x = y = 0 with the 66×20 size, BOTTOM's target is (72.6, 39.5). RIGHT and LEFT take
        // their x offset from height and their y offset from width.
        when (seat) {
            BidLevel.BOTTOM -> {
                targetPosition.set(
                    this.x + this.width * 1.1F,
                    this.y + this.height * 1.975F
                )
            }

            BidLevel.RIGHT -> {
                targetPosition.set(
                    this.x + this.height,
                    this.y + this.width * 1.25F
                )
            }

            BidLevel.TOP -> {
                targetPosition.set(
                    this.x - this.width * 0.275F,
                    this.y - 2 * this.height
                )
            }

            BidLevel.LEFT -> {
                targetPosition.set(
                    this.x + this.height * 2.2F,
                    this.y - this.width * 0.725F
                )
            }
        }
    }

    /**
     * Caps the bid at one above the current target. It bids only when the hand score beats the
     * target and returns the result of raiseTargetScore; otherwise it passes and returns false.
     */
    fun tryBid(): Boolean {
        if (!bidBubble.isVisible) bidBubble.isVisible = true
        val bid = if (handScore > GameSettings.targetScore) {
            GameSettings.targetScore + 1
        } else {
            handScore
        }
        // Example with a target of 20: a hand score of 23 becomes a bid of 21 and is raised, while
        // a hand score of 18 stays at 18, which is not above 20, so the seat passes.
        return if (bid > GameSettings.targetScore) {
            setBid(bid)
            GameSettings.raiseTargetScore(bid)
        } else {
            setBid(-1)
            false
        }
    }

    /**
     * Chooses the stacked layout or the fan from the current stacked flag. makePlayable matters
     * only when stacked, and toFront only when fanned.
     */
    fun arrangeCards(makePlayable: Boolean, toFront: Boolean, duration: Float) {
        if (stacked) {
            layoutCards(makePlayable, duration)
        } else {
            fanCards(toFront, duration)
        }
    }

    /**
     * Reversing the arguments to compareValues orders cards from highest to lowest by Card's own
     * Comparable order.
     */
    class CardComparator : Comparator<Card> {
        override fun compare(c1: Card, c2: Card): Int {
            return compareValues(c2, c1)
        }
    }

    /**
     * Must run after the hand is dealt and before tryBid, because tryBid reads only the cached
     * score.
     */
    fun updateScore() {
        handScore = computeHandScore()
    }

    /**
     * Each card of the suit is both disabled and tinted with the highlight color.
     */
    fun highlightSuit(suit: Trump) {
        cards.filter { it.suit == suit }.forEach {
            it.isDisabled = true
            it.setColor(highlightColor)
        }
    }

    fun canDouble(): Boolean {
        return false
    }

    fun canRedouble(): Boolean {
        return false
    }

    /**
     * Blocks every card not of the given suit, passing the hint setting through to blockPlay.
     */
    fun discardOtherSuits(suit: Trump) {
        cards.filter { it.suit != suit }.forEach {
            it.blockPlay(showHints)
        }
    }

    /**
     * A single remaining card is never blocked, even if it is flagged.
     */
    fun discardSelected() {
        if (cards.size == 1) return
        cards.filter { it.isSevenVisible }.forEach {
            it.blockPlay(showHints)
        }
    }

    /**
     * Once the trump is revealed, non-trump cards are preferred and the trumps are used only if
     * nothing else is left. The card with the highest rank value is chosen, and on a tie
     * maxByOrNull keeps the first in list order.
     */
    fun chooseCardToPlay(trump: TrumpIcon): Card {
        val valid = if (trump.revealed) {
            cards.filter { it.suit != trump.trump }.ifEmpty { cards }
        } else {
            cards.toList()
        }
        // valid is empty only when the hand is empty, and then cards.random() throws
        // NoSuchElementException, so this needs at least one card.
        var choice = valid.maxByOrNull { it.rank.value }
        if (choice == null) {
            choice = cards.random()
        }
        return choice
    }

    fun getCardsOfSuit(suit: Trump): List<Card> {
        return cards.filter { it.suit == suit }
    }

    /**
     * Because the comparison is strict (>), ties go to the suit earlier in Trump.values(), and an
     * empty hand returns Clubs.
     */
    fun getMostCommonSuit(): Trump {
        var suit = Trump.Clubs
        var max = 0
        for (s in Trump.values()) {
            val c = cards.count { it.suit == s }
            if (c > max) {
                max = c
                suit = s
            }
        }
        return suit
    }

    fun isHandEmpty(): Boolean {
        return cards.isEmpty()
    }

    /**
     * True only when exactly two cards of the trump suit are queens or kings.
     */
    fun hasTrumpQueenKing(trump: Trump): Boolean {
        return cards.filter { it.suit == trump }.count { it.rank == Rank.Queen || it.rank == Rank.King } == 2
    }

    fun hasSuit(suit: Trump): Boolean {
        return cards.any { it.suit == suit }
    }

    fun addScore(tricks: Int) {
        seat.team.score += tricks
    }

    fun isBottomSeat(): Boolean {
        return seat == BidLevel.BOTTOM
    }

    /**
     * The cards live in the parent, not in this group, so each one is detached and the list is
     * cleared before the group removes itself.
     */
    override fun remove(): Boolean {
        cards.forEach { it.remove() }
        cards.clear()
        return super.remove()
    }

    /**
     * Deals the cards in index order, each starting 0.1 s after the one before. Fanned cards
     * rotate, move and scale to position. Stacked cards slide into a bottom row and turn face up
     * at the end. Halfway through the move, the origin switches to the layout's origin.
     */
    fun animateDeal(callback: (Player) -> Unit, speed: Speed) {
        // The row spacing matches layoutCards' BOTTOM branch, using a fixed 80 cap that ignores
        // cardScale.
        val n = cardCount()
        var bind = parent.width / n
        if (bind > 80F) {
            bind = 80F
        }
        val tw = bind * n
        val adv = (80F - bind) / n

        cards.forEachIndexed { index, card ->
            val i = index.toFloat()
            if (!stacked) {
                card.addAction(
                    Actions.sequence(
                        Actions.delay(i * 0.1F),
                        Actions.parallel(
                            Actions.delay(speed.duration / 2, Actions.run {
                                card.setOrigin(Align.topLeft)
                            }),
                            Actions.rotateTo(
                                computeAngle(index),
                                speed.duration
                            ),
                            Actions.moveTo(
                                position.x,
                                position.y,
                                speed.duration
                            ),
                            Actions.scaleTo(cardScale, cardScale, speed.duration)
                        ),
                        Actions.run {
                            // Only the card whose index equals cards.size - 1 calls back. Every
                            // move lasts the same time, so that card finishes last. For example,
                            // with 8 cards and a 0.5 s duration, the callback runs at 0.7 + 0.5 =
                            // 1.2 s.
                            if (index == cards.size - 1) callback(this)
                        }
                    )
                )
            } else {
                card.addAction(
                    Actions.sequence(
                        Actions.delay(i * 0.1F),
                        Actions.parallel(
                            Actions.delay(speed.duration / 2, Actions.run {
                                card.setOrigin(Align.center)
                            }),
                            Actions.moveTo(
                                parent.width / 2 - tw / 2 + i * (bind - adv),
                                position.y + 100,
                                speed.duration
                            ),
                            Actions.scaleTo(cardScale, cardScale, speed.duration)
                        ),
                        Actions.run {
                            card.isShowingBack = false
                            if (index == cards.size - 1) {
                                callback(this)
                            }
                        }
                    )
                )
            }
            // Pinning happens as soon as the actions are queued, so centerCards and moveToParent
            // skip these cards from then on.
            card.isPinned = true
        }
    }

    /**
     * Unpinned cards are placed face down with their centers 50 above the middle of the parent.
     */
    fun centerCards() {
        cards.filter { !it.isPinned }.forEach { card ->
            card.setPosition(
                parent.width / 2,
                parent.height / 2 + 50,
                Align.center
            )
            card.isShowingBack = true
        }
    }

    /**
     * The old cards are removed from the stage. The new cards are only listed here and are not
     * added to any group.
     */
    fun replaceCards(newCardList: List<Card>) {
        cards.forEach { it.remove() }
        cards.clear()
        cards.addAll(newCardList)
    }

    /**
     * Only drops the card from the list; the actor stays wherever it is on the stage.
     */
    fun removeCard(card: Card) {
        cards.remove(card)
    }

    companion object {
        /**
         * Seat size of 66×20. It also sets the vertical gap between the name and team labels and
         * the banner offsets.
         */
        private val DEFAULT_SIZE = Vector2(66F, 20F)
    }

    /**
     * Exports the stored bid level, which is 0 if the seat passed or never bid, and each card's
     * own preset form.
     */
    fun toPreset() : PlayerHand {
        return PlayerHand(bidLevel, cards.map{ it.toPreset() })
    }
}
