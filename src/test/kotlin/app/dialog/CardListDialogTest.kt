/*
 * Shows CardListDialog on a fresh harness stage and checks where its parts end up. With a row, the
 * header and rows sit in the content table, and play and close sit in the button table. With no
 * rows, only the empty label and close are added.
 */
package app.dialog

import com.badlogic.gdx.graphics.Color
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import testsupport.GameHarness
import ui.TableDialog

class CardListDialogTest {
    private lateinit var game: GameHarness
    private lateinit var dialog: CardListDialog

    @Before
    fun setUp() {
        game = GameHarness.start()
        dialog = CardListDialog(game.app, game.app.assets.skin)
    }

    @After
    fun tearDown() = game.dispose()

    @Test
    fun rowsShowUnderTheHeaderWithPlayAndCloseAndDimTextLeavesGrayAlone() {
        val row = TableDialog.Row(game.app.assets.skin, "Game 1", "12")
        dialog.cardRows().add(row)
        dialog.show(game.stage)
        // A second of frames lets the show animation finish before parents and colours are read.
        game.advance(1f)
        assertSame(dialog.contentTable, dialog.headerLabel().parent)
        assertSame(dialog.contentTable, row.parent)
        assertSame(dialog.buttonTable, dialog.playButton().parent)
        assertSame(dialog.buttonTable, dialog.closeButton().parent)
        assertFalse(dialog.emptyLabel().hasParent())
        assertEquals(0.4f, (row.children.first()).color.a, 0f)
        // Dimming a row must not touch the shared Color.GRAY constant, whose alpha stays 1.
        assertEquals(1f, Color.GRAY.a, 0f)
        game.tap(dialog.closeButton())
        game.advance(1f)
        // Close fades the dialog out, and after that it is removed from the stage.
        assertFalse(dialog.hasParent())
    }

    @Test
    fun withoutRowsOnlyTheEmptyLabelAndCloseShow() {
        dialog.show(game.stage)
        assertTrue(dialog.emptyLabel().hasParent())
        assertFalse(dialog.headerLabel().hasParent())
        assertFalse(dialog.playButton().hasParent())
        assertSame(dialog.buttonTable, dialog.closeButton().parent)
    }
}
