package app.dialog.score

import app.core.GameApp
import app.bridge.table.Card
import game.round.Rank
import game.round.Team
import game.round.Trump
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.utils.Align

/**
 * Holds one team's running score and the three actors ScoreBoard places for it: a name label, a
 * card whose face shows win or loss, and a separate card-back image. The card is built with a
 * fixed suit and rank. Its starting face is "win_score_card", and ScoreBoard swaps the region
 * later.
 */
class TeamScoreCard(main: GameApp, val team: Team) {
    var score = 0
    val label = Label("", main.assets.skin)
    val card: Card
    val backImage: Image

    init {
        card = Card(
            Trump.Clubs, Rank.Six,
            main.assets.gameAtlas.findRegion("card_back", main.prefs.cardBackIndex),
            TextureRegion(main.assets.gameAtlas.findRegion("win_score_card")),
            TextureRegion(main.assets.background)
        )
        backImage = Image(
            main.assets.gameAtlas.findRegion("card_back", main.prefs.cardBackIndex)
        )
        card.setSize(80f, 110.8f)
        backImage.setSize(80f, 110.8f)
        // A centred origin makes the rotations in ScoreBoard.placeBackImage pivot about the
        // middle. The scale makes the back slightly larger than the card it sits beside.
        backImage.setOrigin(Align.center)
        backImage.setScale(1.15f, 1.1f)
    }
}
