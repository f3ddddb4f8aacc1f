/*
 * Pairs a caption from CaptionedWidget with a text button, so rows line up as two columns. Callers
 * attach listeners and change the label through the helpers below.
 */
package app.settings

import app.core.GameApp
import app.ui.CaptionedWidget
import com.badlogic.gdx.scenes.scene2d.EventListener
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.utils.Align

/**
 * One caption and one button, which starts with buttonText.
 */
class ButtonOptionRow(
    private val main: GameApp,
    caption: String,
    buttonText: String
) : CaptionedWidget(main, caption) {

    val button: TextButton = TextButton(buttonText, main.assets.skin, "font24")

    fun addButtonListener(listener: EventListener) {
        button.addListener(listener)
    }

    /**
     * The caption goes into captionTable and the button into checkboxTable, which then ends its
     * row. The width applies only to the button.
     */
    fun layout(captionTable: Table, checkboxTable: Table, width: Float) {
        addCaption(captionTable)
        checkboxTable.left().add(button).align(Align.left).height(30f).width(width).row()
    }

    fun setButtonText(text: String) {
        button.setText(text)
    }

}
