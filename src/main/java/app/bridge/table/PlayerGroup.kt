package app.bridge.table

import app.core.GameApp
import app.core.GamePrefs
import app.layout.GameSettings
import app.save.SaveManager
import app.ui.bidding.DoubleBanner
import app.ui.bidding.DoubleStateBadge
import app.ui.bidding.ReDoubleBanner
import app.ui.bidding.ResultPanel
import app.ui.bidding.RevealBanner
import app.ui.bidding.TeamWinBanner
import app.ui.bidding.TopBidderBadge
import app.ui.bidding.TrumpIcon
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.InputListener
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.utils.Align
import game.callback.NumberCallback
import game.model.GameState
import game.round.BidLevel
import game.round.CardDeck
import game.round.DeviceOrientation
import game.round.DialogId
import game.round.DoubleState
import game.round.NumberCards
import game.round.Phase
import game.round.RoyalPairStatus
import game.round.Speed
import game.round.ThrowStyle
import game.round.TrickArea
import com.badlogic.gdx.utils.Array as GdxArray

/**
 * The table of one round: the seats, the deck, the trick in the middle and the round's widgets.
 * The game screen builds a new one on every show(), so one instance plays one round, from the
 * deal (or the saved game) to the score. The dialogs' answers come back through main.tracker,
 * which calls transitionTo.
 */
class PlayerGroup(private val main: GameApp) : Group(), NumberCallback {
    /**
     * Built first, because seats, trickArea and players all read from it.
     */
    private val playerManager = PlayerManager(this)

    /**
     * The four players by seat ordinal. Saved seat indices point into it, also after single hand
     * has taken TOP out of the playing list.
     */
    private val seats: List<Player> = playerManager.getPlayers().toList()

    /** The players still at the table, in seat order; players[0] is the human at BOTTOM. */
    val players: List<Player> get() = playerManager.getPlayers()

    private val trickArea = TrickArea(playerManager)
    private val cardDeck = CardDeck(main)
    private val suitSelection = SuitSelection()
    private val numberCards = NumberCards(main)

    val trumpHud = TrumpIcon(GdxArray<TextureRegion>(main.assets.gameAtlas.findRegions("suit_icon")))
    val topBidder = TopBidderBadge(main)
    val doubleTracker = DoubleStateBadge(main)
    private val doubleBanner = DoubleBanner(main)
    private val reDoubleBanner = ReDoubleBanner(main)
    private val revealBanner = RevealBanner(main)
    private val teamWinBanner = TeamWinBanner(main)
    private val resultPanel = ResultPanel(main)

    /** The state ordinal written to GameState.state. */
    private var state = Phase.DEALING.ordinal

    /** True while the human may play a card. */
    private var humanTurn = false

    /** Winner of a full trick that waits for a tap on the table ("tap table to clear trick"). */
    private var pendingWinner: Player? = null

    private var orientation = DeviceOrientation.NONE
    private var landscape = false

    init {
        // Registered first, so dialog answers that main.tracker routes land on this round's table.
        main.tracker.primaryGroup = this
        playerManager.attachPlayers(this)

        trumpHud.setSize(60f, 60f)
        trumpHud.isVisible = false
        topBidder.isVisible = false
        listOf(resultPanel, trumpHud, topBidder, doubleTracker).forEach { addActor(it) }
        listOf(teamWinBanner, doubleBanner, reDoubleBanner, revealBanner).forEach {
            it.isVisible = false
            addActor(it)
        }

        addListener(HumanInput())

        // A saved game is read once, here; the round starts on the first act(), after the screen
        // has laid the table out.
        val saved = if (GameSettings.resumeSaved) SaveManager.load() else null
        // Cleared at once, so the next show() deals a fresh round instead of loading the save
        // again.
        GameSettings.resumeSaved = false
        addAction(Actions.run {
            if (saved != null) restore(saved) else transitionTo(Phase.DEALING)
        })
    }

    fun getGame(): GameApp = main

    /** Hidden while a bot thinks about its bid; the banner only shows once the bidding is won. */
    fun getBidBanner(): Actor = teamWinBanner

    fun saveState(ordinal: Int) {
        state = ordinal
    }

    /**
     * The human's bid or pass (-1); a bid also raises the target and moves the top bidder badge.
     */
    fun setBid(seat: Int, bid: Int) {
        // seat is an index into players, which has no TOP in single hand.
        players[seat].setBid(bid)
        if (bid != -1) {
            GameSettings.raiseTargetScore(bid)
            topBidder.setBidderAndBid(players[seat], bid)
        }
    }

    /**
     * doubleSeat is a seat ordinal, so it indexes seats, not players.
     */
    fun doublingPlayer(): Player = seats[doubleTracker.doubleSeat]

    /**
     * The state machine of the round. Each phase either shows a dialog, whose answer comes back
     * here through main.tracker, or runs its step and moves on.
     */
    fun transitionTo(p: Phase) {
        // Stored before the step runs, so a save taken during the step's animation records this
        // phase.
        state = p.ordinal
        when (p) {
            Phase.DEALING -> {
                // Per-round reset: target 15, single hand off, card points 0.
                GameSettings.resetGame()
                cardDeck.dealCards(players, 4)
                dealHands { transitionTo(Phase.BIDDING) }
            }

            Phase.BIDDING -> {
                // The seat after the dealer bids first.
                playerManager.setTurnIndex((GameSettings.shufflePlayer + 1) % players.size)
                playerManager.dispatchTurn()
            }

            Phase.SHOW_BID_DIALOG -> showDialog(DialogId.BID)
            Phase.BID_SELECTED -> playerManager.dispatchTurn()
            Phase.ALL_PASS -> showDialog(DialogId.ALL_PASS)

            Phase.SHOW_TRUMP_DIALOG -> {
                // A bot bidder names its most common suit through main.tracker, the same way a
                // dialog answer would arrive.
                if (topBidder.player.isBottomSeat()) showDialog(DialogId.TRUMP_SELECTION)
                else main.tracker.selectTrump(topBidder.player.getMostCommonSuit())
            }

            Phase.TRUMP_SELECTED -> {
                players.forEach { it.bidBubble.isVisible = false }
                topBidder.isVisible = true
                trumpHud.isVisible = true
                teamWinBanner.showWinner(topBidder.bid, topBidder.player)
                // The next phase starts only after the banner has gone.
                teamWinBanner.animateOut(width, height, Actions.run { transitionTo(Phase.SHOW_DOUBLE_DIALOG) })
            }

            Phase.SHOW_DOUBLE_DIALOG -> {
                // The human doubles by dialog when he is an opponent of the bidder; bots decide
                // by canDouble.
                if (topBidder.team != players[0].seat.team) showDialog(DialogId.DOUBLE)
                else {
                    // Only the first opponent in seat order for whom canDouble holds doubles. If
                    // there is none, the round stays undoubled.
                    players.firstOrNull { it.seat.team != topBidder.team && it.canDouble() }
                        ?.let { doubleTracker.showDouble(DoubleState.DOUBLE, it) }
                    transitionTo(Phase.DOUBLE_SELECTED)
                }
            }

            Phase.DOUBLE_SELECTED -> {
                if (doubleTracker.isDoubleState(DoubleState.DOUBLE)) {
                    doubleBanner.showGiver(doublingPlayer())
                    doubleBanner.animateOut(width, height, Actions.run { transitionTo(Phase.SHOW_REDOUBLE_DIALOG) })
                } else transitionTo(Phase.DEAL_REST)
            }

            Phase.SHOW_REDOUBLE_DIALOG -> {
                if (topBidder.team == players[0].seat.team) showDialog(DialogId.RE_DOUBLE)
                else {
                    // Only the first player on the bidder's side for whom canRedouble holds
                    // redoubles.
                    players.firstOrNull { it.seat.team == topBidder.team && it.canRedouble() }
                        ?.let { doubleTracker.showDouble(DoubleState.RE_DOUBLE, it) }
                    transitionTo(Phase.REDOUBLE_SELECTED)
                }
            }

            Phase.REDOUBLE_SELECTED -> {
                if (doubleTracker.isDoubleState(DoubleState.RE_DOUBLE)) {
                    reDoubleBanner.showGiver(doublingPlayer())
                    reDoubleBanner.animateOut(width, height, Actions.run { transitionTo(Phase.DEAL_REST) })
                } else transitionTo(Phase.DEAL_REST)
            }

            Phase.DEAL_REST -> {
                // cards[6] below reads the bidder's 7th card, so this deal has to come first.
                cardDeck.dealCards(players, 8)
                // With the 7th card chosen, the bidder's 7th card names the trump and stays
                // marked until trump is revealed.
                val seventh = if (trumpHud.isSeventhCardSelected) topBidder.player.cards[6] else null
                seventh?.let {
                    it.isSevenVisible = true
                    trumpHud.trump = it.suit
                }
                dealHands {
                    topBidder.player.discardSelected()
                    transitionTo(Phase.SHOW_SINGLE_HAND_DIALOG)
                }
            }

            Phase.SHOW_SINGLE_HAND_DIALOG -> showDialog(DialogId.SINGLE_HAND)

            Phase.SINGLE_HAND_SELECTED -> {
                // TOP leaves before PLAYING, so nextTurn already counts three players.
                if (GameSettings.isSingleHand) startSingleHand()
                transitionTo(Phase.PLAYING)
            }

            Phase.PLAYING, Phase.ROYAL_PAIR_SELECTED -> nextTurn()
            Phase.SHOW_DECLARE_TRUMP_DIALOG -> showDialog(DialogId.TRUMP_DECLARATION)

            Phase.TRUMP_DECLARED -> {
                // The human plays once the banner has gone.
                humanTurn = false
                trumpHud.reveal()
                topBidder.player.clearSelection()
                revealBanner.showReveal(trumpHud.trump, players[0])
                revealBanner.slideIn(width, height, Actions.run { humanTurn(players[0]) })
            }

            Phase.SHOW_ROYAL_PAIR_DIALOG -> showDialog(DialogId.ROYAL_PAIR)

            Phase.ROUND_OVER -> {
                // In single hand the human's side wins only if the other side took no trick.
                val won = resultPanel.playedSeats.none { BidLevel.values()[it].team != BidLevel.BOTTOM.team }
                main.gameScreen.finishRound(topBidder, won, doubleTracker.doubleState)
            }

            Phase.SHOW_SCORE_DIALOG -> {
                main.gameScreen.scoreDialog.setRoundEnded(true)
                showDialog(DialogId.SCORE)
            }
        }
    }

    private fun showDialog(id: DialogId) = main.gameScreen.showDialog(id)

    /**
     * Deals the cards just added to the hands from the middle of the table, then sorts the hands
     * and runs next once every seat has its cards.
     */
    private fun dealHands(next: () -> Unit) {
        // A countdown: next runs once, after the last seat's deal ends. With no players it never
        // runs.
        var waiting = players.size
        players.forEach { player ->
            player.moveToParent()
            player.centerCards()
            player.animateDeal({ dealt ->
                dealt.sortCards(true)
                dealt.updateScore()
                dealt.arrangeCards(false, true, speed.duration / 2)
                if (--waiting == 0) next()
            }, speed)
        }
    }

    /** The human declared single hand: his partner leaves and the counters count tricks. */
    private fun startSingleHand() {
        playerManager.removeTopPlayer()
        doubleTracker.showSingleHand(players[0])
        resultPanel.resetCounters()
        trumpHud.isVisible = false
        topBidder.isVisible = false
    }

    /**
     * GameSettings.currentPlayer is the list index of the player who played last, so the next
     * one sits after it.
     */
    private fun nextTurn() {
        // A full trick is scored before anyone plays again.
        if (trickArea.isFull) {
            finishTrick()
            return
        }
        // Example: with four players and currentPlayer 3, index 0 (the human) plays next. In
        // single hand the modulus is 3.
        val player = players[(GameSettings.currentPlayer + 1) % players.size]
        if (player.isBottomSeat()) humanTurn(player) else botTurn(player)
    }

    /**
     * Bots follow suit with their strongest card of it, and otherwise play chooseCardToPlay.
     */
    private fun botTurn(player: Player) {
        // The bot's card comes after twice the speed's duration, run from the player's own
        // actions.
        player.addAction(Actions.delay(speed.duration * 2, Actions.run {
            val follow = if (suitSelection.isSelected) player.getCardsOfSuit(suitSelection.suit) else emptyList()
            // With none of the led suit the list is empty, maxByOrNull gives null, and
            // chooseCardToPlay picks the card.
            playCard(player, follow.maxByOrNull { it.rank.value } ?: player.chooseCardToPlay(trumpHud))
        }))
    }

    /**
     * Marks which cards the human may play: all of them, unless he holds the led suit, and never
     * the hidden 7th card while other cards are left. A card that may not be played is blocked
     * (greyed only with Show Hints on). Without the led suit and with trump still hidden, he is
     * asked whether to declare trump.
     */
    private fun humanTurn(player: Player) {
        humanTurn = true
        // Every card starts allowed; the calls below block some of them again.
        player.cards.forEach { it.allowPlay() }
        if (suitSelection.isSelected && player.hasSuit(suitSelection.suit)) player.discardOtherSuits(suitSelection.suit)
        player.discardSelected()
        // Only the hidden 7th card can follow the led suit: then it may be played.
        if (player.cards.none { it.isPlayable }) player.cards.filter { it.isSevenVisible }.forEach { it.allowPlay() }
        // Single hand never asks for a trump declaration.
        if (suitSelection.isSelected && !player.hasSuit(suitSelection.suit) && !trumpHud.revealed && !GameSettings.isSingleHand) {
            transitionTo(Phase.SHOW_DECLARE_TRUMP_DIALOG)
        }
    }

    private fun playCard(player: Player, card: Card) {
        humanTurn = false
        playerManager.advanceSeat()
        trickArea.playCard(card, player)
        suitSelection.select(card)
        // Once the human has played, none of his cards stay blocked.
        if (player.isBottomSeat()) player.cards.forEach { it.allowPlay() }
        card.toFront()
        // nextTurn runs only when the card has reached its spot in the trick.
        card.moveToSeat(player, { nextTurn() }, speed)
        player.arrangeCards(false, false, speed.duration)
    }

    /** The winning card flashes; the trick is then collected, or waits for a tap on the table. */
    private fun finishTrick() {
        val winCard = trickArea.pickWinningCard(trumpHud, suitSelection.suit) ?: return
        val winner = trickArea.getPlayer(winCard) ?: return
        winCard.flashThenRun(Actions.run {
            // With tapToClear on, collection waits for the next touchDown.
            if (main.prefs.tapToClear) pendingWinner = winner else collectTrick(winner)
        }, speed)
    }

    /**
     * The trick is credited before its cards fly to the winner, so a save taken meanwhile already
     * holds it; the winner leads next.
     */
    private fun collectTrick(winner: Player) {
        pendingWinner = null
        // A trick's points are the sum of its cards' rank values.
        winner.addScore(trickArea.getPlayedCards().sumOf { it.rank.value.toInt() })
        resultPanel.recordPlayer(winner)
        // Set to the seat before the winner, because nextTurn adds one. Example: a winner at index
        // 0 of 4 gives (0 + 4 - 1) % 4 = 3.
        GameSettings.currentPlayer = (players.indexOf(winner) + players.size - 1) % players.size
        suitSelection.clear()
        trickArea.collectTrick({ _, _ -> onTrickCollected() }, this, winner, speed, false)
    }

    private fun onTrickCollected() {
        // The save comes after the trick is credited and before the next step.
        if (main.prefs.autoSave) saveGame()
        val royalPair = royalPairHolder()
        when {
            // Round end is checked first, so no royal pair is offered after the last trick.
            isRoundOver() -> transitionTo(Phase.ROUND_OVER)
            royalPair == null -> nextTurn()
            royalPair.isBottomSeat() -> transitionTo(Phase.SHOW_ROYAL_PAIR_DIALOG)
            else -> main.tracker.selectRoyalPair(royalPair)
        }
    }

    /**
     * In single hand the round also ends once the panel's limit is reached, even with cards left.
     */
    private fun isRoundOver() = players.all { it.isHandEmpty() } || (GameSettings.isSingleHand && resultPanel.hasReachedLimit())

    /**
     * Once trump is revealed, the holder of its King and Queen may show them after his side has
     * won a trick; the pair is shown (or declined) once a round.
     */
    private fun royalPairHolder(): Player? {
        if (GameSettings.isSingleHand || !trumpHud.revealed || topBidder.royalPairStatus != RoyalPairStatus.NOT_CHECK) return null
        return players.firstOrNull { p ->
            p.hasTrumpQueenKing(trumpHud.trump) && resultPanel.playedSeats.any { BidLevel.values()[it].team == p.seat.team }
        }
    }

    /** Shows the trick's points at the winner's side; a trick without points shows nothing. */
    override fun onTrickScored(winner: Player, score: Int, delay: Float, doubleDelay: Boolean) {
        if (score == 0) return
        val number = numberCards.getNumber(score)
        addActor(number)
        number.setPosition(winner.targetPosition.x, winner.targetPosition.y, Align.center)
        number.addAction(
            Actions.sequence(
                Actions.scaleTo(1f, 1f, speed.duration),
                Actions.delay(delay),
                Actions.fadeOut(speed.duration),
                Actions.removeActor()
            )
        )
    }

    /** HOME in the pause dialog, and the auto-save points. */
    fun saveGame() {
        SaveManager.save(toGameState())
        main.prefs.setHasSavedGame(true)
    }

    /** At round end, before it is scored: with auto-save a resumed game scores this round. */
    fun saveRound() {
        if (main.prefs.autoSave) saveGame()
    }

    /** App pause: auto-save, and the pause dialog unless a dialog is up. */
    fun pause() {
        if (main.prefs.autoSave) saveGame()
        if (!main.gameScreen.hasAnyDialog(main.gameScreen.dialogTypes)) showDialog(DialogId.CONFIRMATION)
    }

    /** Nothing on the table moves while the pause dialog is up. */
    override fun act(delta: Float) {
        if (!main.dialogManager.isShowing(DialogId.CONFIRMATION)) super.act(delta)
    }

    /**
     * A round saved before its second deal is dealt again on resume, and one saved on the score
     * dialog goes on with the next deal (board and dealer are already past it).
     */
    private fun toGameState(): GameState {
        val saved = Phase.values()[state]
        // Depends on the Phase order. Example: a save on SHOW_DOUBLE_DIALOG resumes at DEALING.
        val resumeAt = if (saved < Phase.DEAL_REST || saved == Phase.SHOW_SCORE_DIALOG) Phase.DEALING else saved
        // The hands are saved from seats, so all four are stored in seat order, also in single
        // hand.
        return GameState(
            GameSettings.isSingleHand, resumeAt.ordinal, GameSettings.currentPlayer, GameSettings.shufflePlayer,
            suitSelection.suitOrdinal, trickArea.toTrickState(), seats.map { it.toPreset() }, trumpHud.toPreset(),
            topBidder.toPreset(), doubleTracker.toPreset(), resultPanel.toPreset(), main.gameScreen.scoreDialog.getPreset()
        )
    }

    /**
     * Rebuilds the table from the save on all four seats first, since saved player indices are
     * seat ordinals, and only then takes TOP out for single hand. The board, dealer and single
     * hand flag were already restored by the game screen.
     */
    private fun restore(saved: GameState) {
        val savedPhase = Phase.values()[saved.state]
        // A DEALING save has no table to rebuild, so the round is dealt fresh.
        if (savedPhase == Phase.DEALING) {
            transitionTo(Phase.DEALING)
            return
        }
        seats.forEachIndexed { i, player ->
            player.replaceCards(cardDeck.createCards(saved.players[i].cards))
            player.cards.forEach { addActor(it) }
            player.cards.forEach { it.isPinned = true }
        }
        // it.player is a seat ordinal, so it indexes seats.
        trickArea.restoreCards(saved.board.map.associate { cardDeck.createCard(it.card) to seats[it.player] })
        trickArea.getPlayedCards().forEach { card ->
            addActor(card)
            // Cards already in the trick lie face up.
            card.isShowingBack = false
        }
        trumpHud.applyPreset(saved.trump)
        topBidder.applyPreset(saved.highestBid, seats)
        doubleTracker.applyPreset(saved.scoreConstraint, seats)
        resultPanel.applyPreset(saved.score)
        // The 7th card itself is not saved: while trump is hidden, one of the bidder's trumps
        // carries the mark again.
        if (trumpHud.isSeventhCardSelected && !trumpHud.revealed) {
            topBidder.player.getCardsOfSuit(trumpHud.trump).firstOrNull()?.let {
                it.setSeventhTexture(TextureRegion(main.assets.gameAtlas.findRegion("7th")))
                it.isSevenVisible = true
            }
        }
        if (GameSettings.isSingleHand) {
            playerManager.removeTopPlayer()
            trumpHud.isVisible = false
            topBidder.isVisible = false
        }
        GameSettings.currentPlayer = saved.currentPlayer
        GameSettings.shufflePlayer = saved.shufflePlayer
        suitSelection.setSuitIndex(saved.currentSuit)
        // Laid out only once every card is back and, in single hand, TOP has left.
        layoutTable()
        when {
            // Any save up to the single hand question resumes by asking it again.
            savedPhase <= Phase.SHOW_SINGLE_HAND_DIALOG -> transitionTo(Phase.SHOW_SINGLE_HAND_DIALOG)
            // A save taken while the last trick flew to its winner goes on to the scoring.
            savedPhase == Phase.ROUND_OVER || isRoundOver() -> transitionTo(Phase.ROUND_OVER)
            else -> transitionTo(Phase.PLAYING)
        }
    }

    /**
     * Lays the seats out around the table for the group's size; the trick lands in the middle.
     */
    fun onOrientationChanged(o: DeviceOrientation, landscape: Boolean) {
        orientation = o
        this.landscape = landscape
        val stage = main.gameScreen.stage
        // In landscape, 150 units of stage height are left off the table. Example: a 720-high
        // stage gives a 570-high group.
        setSize(stage.width, stage.height - if (landscape) 150f else 0f)
        layoutTable()
        teamWinBanner.onOrientationChanged(o)
        doubleBanner.onOrientationChanged(o)
        reDoubleBanner.onOrientationChanged(o)
        revealBanner.onOrientationChanged(o)
        // Banners wait above the table; one on its way keeps its course.
        listOf(teamWinBanner, doubleBanner, reDoubleBanner, revealBanner).forEach {
            // 1.65 × height puts idle banners above the group's top edge.
            if (!it.hasActions()) it.setPosition(width / 2, height * 1.65f, Align.center)
        }
    }

    /**
     * The trick is a cross around (tx, ty): TOP and BOTTOM cards 100 above and below, LEFT and
     * RIGHT 60 to the sides. The bots' cards hang from their pivot (the top-left corner of the
     * first card), the human's lie in a row above his labels.
     */
    private fun layoutTable() {
        val cx = width / 2
        val tx = cx
        // Example: portrait with height 800 gives ty = 420; landscape with height 570 gives ty =
        // 370.
        val ty = if (landscape) height - 200f else height / 2 + 20f
        seats.forEach { player ->
            when (player.seat) {
                BidLevel.BOTTOM -> {
                    player.setPosition(cx - 33f, if (landscape) 5f else 20f)
                    player.position.set(cx, if (landscape) 0f else 40f)
                    // Every deal spot is its trick spot moved 40 left and 55 down. The human's is
                    // (tx - 40, ty - 155).
                    player.dealPosition.set(tx - 40f, ty - 100f - 55f)
                }

                BidLevel.RIGHT -> {
                    player.setPosition(width - 60f, ty)
                    player.position.set(width - 75f, ty + 20f - CARD_HEIGHT)
                    player.dealPosition.set(tx + 60f - 40f, ty - 55f)
                }

                BidLevel.TOP -> {
                    if (landscape) {
                        player.setPosition(cx - 33f, height - 45f)
                        player.position.set(cx + 120f, height - 20f - CARD_HEIGHT)
                    } else {
                        player.setPosition(cx - 33f, height - 190f)
                        player.position.set(cx, height - 220f - CARD_HEIGHT)
                    }
                    player.dealPosition.set(tx - 40f, ty + 100f - 55f)
                }

                BidLevel.LEFT -> {
                    player.setPosition(7f, ty)
                    player.position.set(75f, ty + 20f - CARD_HEIGHT)
                    player.dealPosition.set(tx - 60f - 40f, ty - 55f)
                }
            }
            player.updateTarget()
            // The human's cards go back to their row; the bots' cards are placed and arranged with
            // no animation.
            if (player.isBottomSeat()) player.resetPositions(0f)
            else {
                player.placeCards()
                player.arrangeCards(false, true, 0f)
            }
        }
        trickArea.getPlayedCards().forEach { card ->
            trickArea.getPlayer(card)?.let {
                card.setOrigin(Align.center)
                // Each trick card faces its player, turned by the player's angle plus 180.
                card.rotation = it.angle + 180f
            }
        }
        trickArea.updatePositions()

        val top = height - 60f
        topBidder.setPosition(10f, top - topBidder.height)
        topBidder.layout(orientation)
        trumpHud.setPosition(120f, top - trumpHud.height)
        resultPanel.setPosition(width - resultPanel.width - 10f, top - resultPanel.height)
        // Ends 10 left of the result panel; its y is left as it is.
        doubleTracker.x = width - resultPanel.width - doubleTracker.width - 20f
        doubleTracker.layoutLabels()
    }

    /**
     * The human's cards follow the throw style: a tap plays a card, or it is dragged up onto the
     * table. A refused card shakes. With "tap table to clear trick", a tap anywhere collects the
     * finished trick.
     */
    private inner class HumanInput : InputListener() {
        private var held: Card? = null
        private var startY = 0f
        private var grabX = 0f
        private var grabY = 0f

        override fun touchDown(event: InputEvent, x: Float, y: Float, pointer: Int, button: Int): Boolean {
            pendingWinner?.let {
                collectTrick(it)
                // That tap only collects the trick, and returning false ends this touch.
                return false
            }
            val card = event.target as? Card ?: return false
            // Only the human's own cards can be picked up, on his turn or not.
            if (card !in players[0].cards) return false
            held = card
            startY = card.y
            // The grab offset keeps the card from jumping under the finger while it is dragged.
            grabX = x - card.x
            grabY = y - card.y
            return true
        }

        override fun touchDragged(event: InputEvent, x: Float, y: Float, pointer: Int) {
            val card = held ?: return
            // Dragging moves the card only on the human's turn.
            if (throwStyle == ThrowStyle.DRAG && humanTurn) card.setPosition(x - grabX, y - grabY)
        }

        override fun touchUp(event: InputEvent, x: Float, y: Float, pointer: Int, button: Int) {
            val card = held ?: return
            held = null
            val thrown = when (throwStyle) {
                // A tap throws only when the touch ends on the same card.
                ThrowStyle.TAP -> hit(x, y, true) === card
                // A drag throws once the card is more than 60 above where it started.
                ThrowStyle.DRAG -> card.y > startY + 60f
            }
            if (!thrown) {
                players[0].arrangeCards(false, false, speed.duration / 2)
                return
            }
            // A card thrown off-turn, or a blocked card, goes back to the row and shakes.
            if (humanTurn && card.isPlayable) playCard(players[0], card)
            else {
                players[0].arrangeCards(false, false, speed.duration / 2)
                card.shake()
            }
        }
    }

    companion object {
        private const val CARD_HEIGHT = 110.8f

        /** The game's preferences file, which GameApp.prefs reads too. */
        private val prefs get() = GamePrefs()

        /** Read from the prefs on every use, so a change in Settings applies at once. */
        val speed: Speed get() = Speed.values()[prefs.speedIndex]

        /**
         * Read on every use as well; an index outside ThrowStyle's range throws.
         */
        val throwStyle: ThrowStyle get() = ThrowStyle.values()[prefs.throwStyleIndex]
    }
}
