/*
 * Starts the game through GameHarness and checks that the atlas, the skin and the internal sound
 * files answer every lookup the code makes by name. A missing atlas region fails an assertNotNull
 * that carries the name. A missing skin entry makes skin.get throw, so those lookups need no
 * assert. Region lists that are read by index are also checked for numbering without gaps.
 */
package app.core

import app.model.SocialNetwork
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.ui.Window
import game.round.Rank
import game.round.Team
import game.round.Trump
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import testsupport.GameHarness

/** The bundled assets hold every region, style and sound the code asks for by name. */
class GameAssetsTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own harness, which tearDown
     * disposes.
     */
    private val game = GameHarness.start()

    @After
    fun tearDown() = game.dispose()

    @Test
    fun everyNameTheCodeLooksUpIsThere() {
        val atlas = game.app.assets.gameAtlas
        for (name in listOf("back", "score", "hud_background", "cloud", "7th", "win_score_card", "loose_score_card",
            "result_box", "white", "felt", "background", "card_tex", "tile")) {
            assertNotNull(name, atlas.findRegion(name))
        }
        // Every trump is checked with every rank except Six, each at the atlas index equal to the
        // rank's ordinal under the trump's region name.
        for (trump in Trump.entries) for (rank in Rank.entries - Rank.Six) {
            assertNotNull("$trump $rank", atlas.findRegion(trump.regionName, rank.ordinal))
        }
        // Read by position and by index alike, so the indices run 0, 1, 2, ... (num from 1).
        assertEquals(Trump.entries.indices.toList(), atlas.findRegions("suit_icon").map { it.index })
        // Only the first twelve num entries are held to 1..12; any later ones may carry any index.
        assertEquals((1..12).toList(), atlas.findRegions("num").map { it.index }.take(12))
        val backs = atlas.findRegions("card_back")
        // Any number of card backs passes, but three backs, say, must be indexed 0, 1, 2.
        assertEquals((0 until backs.size).toList(), backs.map { it.index })
        for (network in SocialNetwork.entries) assertNotNull(atlas.findRegion(network.name.lowercase()))

        val skin = game.app.assets.skin
        for (font in listOf("default-font", "font24", "font50", "smallest")) skin.get(font, BitmapFont::class.java)
        for (style in listOf("default", "default-small", "font24", "font50", "smallest")) {
            skin.get(style, Label.LabelStyle::class.java)
        }
        for (team in Team.entries) {
            // A seat label changes its style's background, so each team has a style of its own.
            val style = skin.get(team.styleName, Label.LabelStyle::class.java)
            // This compares identity, so a team style that looks the same as smallest still passes
            // if it is a separate object.
            assertNotSame(skin.get("smallest", Label.LabelStyle::class.java), style)
        }
        for (style in listOf("default", "font24")) skin.get(style, TextButton.TextButtonStyle::class.java)
        for (style in listOf("default", "dialog", "dialog-bid")) skin.get(style, Window.WindowStyle::class.java)
        // Skin.get without a name looks the style up under "default".
        skin.get(CheckBox.CheckBoxStyle::class.java)
        skin.get(ScrollPane.ScrollPaneStyle::class.java)
        skin.get(ImageTextButton.ImageTextButtonStyle::class.java)
        for (style in listOf("back", "score")) skin.get(style, ImageButton.ImageButtonStyle::class.java)

        for (sound in SoundEffect.entries) assertTrue(sound.path, Gdx.files.internal(sound.path).exists())
    }
}
