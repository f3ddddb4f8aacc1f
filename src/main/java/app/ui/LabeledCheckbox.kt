/*
 * Pairs a caption with a checkbox in two parallel tables, so each addRow call adds one row to both
 * and the caption lines up with its checkbox.
 */
package app.ui

import app.core.GameApp
import com.badlogic.gdx.scenes.scene2d.EventListener
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.utils.Align
import com.badlogic.gdx.utils.Scaling

class LabeledCheckbox(main: GameApp,
                      caption: String, checked: Boolean): CaptionedWidget(main, caption) {

    /**
     * The checkbox has no text of its own, because the caption supplies it; its image fills a 50
     * by 50 cell.
     */
    private val checkBox: CheckBox = CheckBox("", main.assets.skin).apply {
        image.setScaling(Scaling.fill)
        isChecked = checked
        imageCell.size(50f, 50f)
    }

    fun addChangeListener(listener: EventListener) {
        checkBox.addListener(listener)
    }

    fun addRow(captionTable: Table, checkboxTable: Table, width: Float = 40f) {
        addCaption(captionTable)

        checkboxTable.run {
            left().add(checkBox).align(Align.left).height(30f).width(width).row()
        }
    }

    fun getCheckBox() = checkBox
}
