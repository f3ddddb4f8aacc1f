package app.ui

import app.core.GameApp
import com.badlogic.gdx.scenes.scene2d.EventListener
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.utils.Align

/**
 * Shows an integer beside minus and plus buttons, with the caption in a parallel table. Presses
 * only reach listeners the caller attaches with addStepListeners, and those listeners must call
 * decrement or increment to move the value within the range and refresh the label.
 */
class Stepper(main: GameApp, caption: String): CaptionedWidget(main, caption) {
    /**
     * Starts at 0 whatever the range is, so if range.step() is 5, the first increment gives 5.
     */
    private var value = 0
    private val valueLabel: Label = Label("", main.assets.skin, "font24").apply {
        setText(value)
        setAlignment(Align.center) }
    private val layout: Table = Table()
    private val decrementButton: TextButton = TextButton("-", main.assets.skin)
    private val incrementButton: TextButton = TextButton("+", main.assets.skin)
    private val range: StepRange = StepRange(5, 25, 5);

    init {
        layout.add(valueLabel).width(40f).height(30f)
        layout.add(decrementButton).width(50f).height(60f)
        layout.add(incrementButton).width(50f).height(60f)
    }

    fun addStepListeners(leftListener: EventListener, rightListener: EventListener) {
        decrementButton.addListener(leftListener)
        incrementButton.addListener(rightListener)
    }

    fun addRow(captionTable: Table, checkboxTable: Table, width: Float) {
        addCaption(captionTable)

        checkboxTable.run {
            left().add(layout).align(Align.left).height(30f).width(width).row()
        }
    }

    /**
     * Steps down only while the value is above range.minimum(); for example, with a minimum of 5
     * and a step of 5, the value goes from 10 to 5, and the next call returns false with nothing
     * changed.
     */
    fun decrement(): Boolean {
        if(value > range.minimum()) {
            value -= range.step()
            valueLabel.setText(value)
            return true
        }

        return false
    }

    fun getValue(): Int {
        return value
    }

    /**
     * Mirrors decrement: with a maximum of 25 and a step of 5, the value goes from 20 to 25, and
     * then the method returns false.
     */
    fun increment(): Boolean {
        if(value < range.maximum()) {
            value += range.step()
            valueLabel.setText(value)
            return true
        }

        return false
    }

    fun setRange(min: Int, max: Int, step: Int) {
        range.setRange(min, max, step)
    }
}
