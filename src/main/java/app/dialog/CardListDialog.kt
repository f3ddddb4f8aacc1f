/*
 * Lays out a card list dialog on top of TableDialog, with a play button and a close button.
 * rebuildContent empties both tables and refills them from cardRows(). An empty list gives only
 * the empty-state label, while otherwise a header, one 460-wide row per entry and a play button
 * come before close. updateStyles greys every row and tints the dialog with the theme colour,
 * optionally fully transparent.
 */
package app.dialog

import app.core.GameApp
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Skin
import com.badlogic.gdx.utils.Align
import ui.TableDialog

class CardListDialog(main: GameApp, skin: Skin) : TableDialog(main, skin) {
    init {
        titleLabel.setAlignment(Align.center)
        contentTable.defaults().pad(10f, 5f, 5f, 5f)
        buttonTable.defaults().pad(5f)

        padBottom(20f)
        padTop(0f)
    }

    override fun rebuildContent() {
        // Clearing first stops repeated rebuilds from stacking duplicate cells.
        contentTable.clearChildren()
        buttonTable.clearChildren()

        setHeaderHeight(80f)
        setFooterHeight(180f)
        if (cardRows().isEmpty()) {
            contentTable.add(emptyLabel())
                .width(460f)
        } else {
            contentTable.add(headerLabel())
                .width(460f)
                .padBottom(20f)
                .row()
            cardRows().forEach { row ->
                row.setRowHeight(70f)
                contentTable.add(row)
                    .width(460f)
                    .row()
            }

            buttonTable.add(playButton())
                .width(buttonWidth())
                .height(buttonHeight())
                .padTop(10f)
                .row()
        }


        // Close is added after both branches, so it is always the last button.
        buttonTable.add(closeButton())
            .width(buttonWidth())
            .height(buttonHeight())
            .row()
    }

    override fun updateStyles(fadeOut: Boolean) {
        cardRows().forEach { row ->
            row.setTextColor(Color(Color.GRAY).apply { a = 0.4f })
            row.setLabelStyle(skin.get("default-small", Label.LabelStyle::class.java))
        }
        color = game().themeColor
        if (fadeOut) {
            // Alpha is zeroed after the theme colour is assigned, because the assignment would
            // otherwise overwrite it.
            color.a = 0f
        }
    }
}
