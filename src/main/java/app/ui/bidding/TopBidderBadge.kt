/*
 * Badge naming the top bidder and their bid. setBidderAndBid stores the bidder, seat and bid and
 * shows them. updateBid adjusts the bid for a royal pair and shows the change as a sum. layout
 * sizes and places the badge for the device orientation, and must run once before the other two
 * because they re-apply the stored orientation. State round-trips through a Bid holding the bid,
 * seat, royal pair status ordinal and signed shift.
 */
package app.ui.bidding

import app.core.GameApp
import app.bridge.table.Player
import game.model.Bid
import game.round.DeviceOrientation
import game.round.RoyalPairStatus
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.utils.Align
import app.layout.GameSettings
import kotlin.math.abs

class TopBidderBadge(main: GameApp) : Group() {
    lateinit var player: Player
    var bid = 0
        private set
    private var seat: Int = -1
    private val background = main.assets.whitePixel
    private val bidLabel = Label("18", main.assets.skin)
    /**
     * Title text only picks up a new name when layout runs.
     */
    private var name = "You"
    private val titleLabel = Label("Top Bidder\n$name", main.assets.skin, "smallest")

    lateinit var royalPairPlayer: Player
    /**
     * Signed change from updateBid: negative when lowered, positive when raised, zero before any
     * change.
     */
    private var bidShift = 0
    var royalPairStatus: RoyalPairStatus = RoyalPairStatus.NOT_CHECK
    private lateinit var currentOrientation: DeviceOrientation

    val team get() = player.seat.team

    init {
        setSize(100f, 70f)
        background.setSize(width, height)
        titleLabel.setAlignment(Align.center)

        background.setPosition(width / 2, height / 2, Align.center)
        bidLabel.setPosition(width / 2, height / 2 + 18, Align.center)
        titleLabel.setPosition(width / 2, height / 2 - 15, Align.center)

        addActor(background)
        addActor(bidLabel)
        addActor(titleLabel)
    }

    fun toPreset() = Bid(bid, seat, royalPairStatus.ordinal, bidShift)

    // a royal pair in the bidder's team lowers the bid by up to 3 (not below 16),
    // otherwise the bid rises by up to 3 (not above 28)
    fun updateBid() {
        // Needs royalPairPlayer and player set; comparing their teams picks the direction.
        val royalPairTeam = royalPairPlayer.seat.team
        if (royalPairTeam == player.seat.team) {
            // Example: bid 17 leaves room 1, so the label reads "17 - 1" and the bid becomes 16.
            var shift = 3
            val room = bid - 16
            if (room < 3) shift = room
            bidLabel.setText("$bid - $shift")
            bidLabel.pack()
            bidShift = -shift
            bid -= shift
        } else {
            var shift = 3
            // Example: bid 27 leaves room 1, so the label reads "27 + 1" and the bid becomes 28.
            val room = 28 - bid
            if (room < 3) shift = room
            bidLabel.setText("$bid + $shift")
            bidLabel.pack()
            bidShift = shift
            bid += shift
        }
        layout(currentOrientation)
    }

    fun setBidderAndBid(player: Player, bid: Int) {
        this.seat = player.seat.ordinal
        this.player = player
        this.bid = bid
        isVisible = true
        bidLabel.setText(bid)
        name = player.nameLabel.text.toString()
        layout(currentOrientation)
    }

    fun layout(deviceOrientation: DeviceOrientation) {
        currentOrientation = deviceOrientation
        // Portrait and wide layouts use a fixed 100 by 70 box with the name on a second line and
        // leave placement to the caller; orientations that are neither these nor landscape only
        // record the orientation.
        if (currentOrientation == DeviceOrientation.PORTRAIT || currentOrientation.isWide) {
            setSize(100f, 70f)
            background.setSize(width, height)

            titleLabel.setText("Top Bidder\n$name")

            bidLabel.setPosition(width / 2, height / 2 + 16, Align.center)
            titleLabel.setPosition(width / 2, height / 2 - 14, Align.center)
        } else if (currentOrientation == DeviceOrientation.LANDSCAPE) {
            // Width grows 10 per name character, so You gives 130, and the badge places itself 21%
            // across and 3 below the top of its parent.
            setSize(100f + name.length * 10, 60f)
            setPosition(parent.width * 0.21f, parent.height - height / 2 - 3f, Align.center)
            background.setSize(width, height)

            titleLabel.setText("Top Bidder - $name")

            bidLabel.setPosition(width / 2, height / 2 + 8, Align.center)
            titleLabel.setPosition(width / 2, height / 2 - 14, Align.center)
        }
    }

    fun applyPreset(preset : Bid, players : List<Player>) {
        if (!GameSettings.isSingleHand) isVisible = true

        bid = preset.bid
        seat = preset.player
        // Status and shift are set before setBidderAndBid, which does not touch them.
        royalPairStatus = RoyalPairStatus.values()[preset.royalPlayerStatus]
        bidShift = preset.royalValue
        setBidderAndBid(players[seat], bid)

        // The stored bid is already shifted, so the starting bid is rebuilt: bid 16 with shift -1
        // reads 17 - 1, and bid 28 with shift 1 reads 27 + 1.
        if (royalPairStatus == RoyalPairStatus.REVELED) {
            val price = abs(bidShift)
            if (bidShift < 0) {
                bidLabel.setText("${bid + price} - $price")
            }
            else bidLabel.setText("${bid - price} + $price")
            bidLabel.pack()
        }

        layout(currentOrientation)
    }
}
