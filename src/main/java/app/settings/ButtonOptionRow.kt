package app.settings

import app.core.GameApp
import app.ui.CaptionedWidget
import com.badlogic.gdx.scenes.scene2d.EventListener
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.utils.Align

/**
 * One caption and one button. string is the caption; textButton is the button's starting text.
 */
class ButtonOptionRow(
    private val main: GameApp,
    string: String,
    textButton: String
) : CaptionedWidget(main, string) {

    val button: TextButton = TextButton(textButton, main.assets.skin, "font24")

    fun addButtonListener(listener: EventListener) {
        button.addListener(listener)
    }

    /**
     * The caption goes into captionTable and the button into checkboxTable, each ending its row.
     * Both columns move forward one row per call, which keeps them lined up.
     */
    fun layout(captionTable: Table, checkboxTable: Table, width: Float) {
        addCaption(captionTable)
        checkboxTable.left().add(button).align(Align.left).height(30f).width(width).row()
    }

    fun setButtonText(string: String) {
        button.setText(string)
    }

}
