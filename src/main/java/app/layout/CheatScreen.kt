/*
 * Debug settings screen with three checkboxes and a round-completed stepper, laid out in a
 * two-column grid inside a scroll pane. The controls are created once in init. The checkbox
 * listeners only play a click sound, and the chosen values are read back on demand through the
 * public getters. relayout, called from the base resize, rebuilds the grid and scroll content and
 * sizes the pane to fit below the top panel.
 */
package app.layout

import app.core.GameApp
import app.core.SoundEffect
import app.ui.LabeledCheckbox
import app.ui.Stepper
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener

class CheatScreen(main: GameApp, hasBackButton: Boolean) : ResponsiveScreen(main, hasBackButton) {

    val roundCompletedValue: Int
        get() = roundCompletedRow.getValue()

    /**
     * The getters index botRows in the order init adds the rows: 0 is bottom player bot, 1 is
     * tap-and-check bot card and 2 is show result dialog. Adding or reordering rows shifts these
     * indices.
     */
    val isBottomPlayerBotChecked: Boolean
        get() = botRows[0].getCheckBox().isChecked

    val isShowResultDialogChecked: Boolean
        get() = botRows[2].getCheckBox().isChecked

    val isTapAndCheckBotCardChecked: Boolean
        get() = botRows[1].getCheckBox().isChecked

    override fun onBack() {
        main.playSound(SoundEffect.CLICK)
        main.setScreen(main.homeScreen)
    }

    override fun relayout() {
        super.relayout()

        // When not full screen, a 50-unit top pad is added and the same 50 is taken off the scroll
        // pane height below; for an orientation height of 1280 that gives 1280 - 60 - 50 = 1170.
        root.padTop(if (!main.prefs.isFullScreen()) 50f else 0f)
        grid.clear()
        grid.add(firstColumn)
        grid.add(secondColumn).row()

        scrollContent.clear()
        // Top alignment keeps a short grid at the top of the scroll pane instead of centred in it.
        scrollContent.top().add(grid).expandX().padBottom(5f).expandX().row()

        root.add(scrollPane)
            .width(orientation.width())
            .height(orientation.height() - 60f - if (!main.prefs.isFullScreen()) 50f else 0f)
    }

    /**
     * Declared after relayout, but still set before init runs, because Kotlin runs property
     * initializers and init blocks in declaration order; relayout is only reached through resize,
     * after construction.
     */
    private val scrollContent = Table()
    private val firstColumn = Table()
    private val secondColumn = Table()
    private val grid = Table()
    private val scrollPane = ScrollPane(scrollContent)

    private val botRows = mutableListOf<LabeledCheckbox>()

    private val roundCompletedRow: Stepper

    init {

        // Padding order is top, left, bottom, right: only the first column gets a left inset, so
        // the two columns sit against each other with no gap.
        firstColumn.defaults().pad(8f, 8f, 8f, 0f)
        secondColumn.defaults().pad(8f, 0f, 8f, 0f)

        LabeledCheckbox(main, "BOTTOM PLAYER BOT :", false).apply {
            addRow(firstColumn, secondColumn)
            addChangeListener(BotPlayerListener(main))
            botRows.add(this)
        }

        LabeledCheckbox(main, "TAP AND CHECK BOT CARD :", false).apply {
            addRow(firstColumn, secondColumn)
            addChangeListener(BotCardListener(main))
            botRows.add(this)
        }

        LabeledCheckbox(main, "SHOW RESULT DIALOG :", false).apply {
            addRow(firstColumn, secondColumn)
            addChangeListener(BotResultListener(main))
            botRows.add(this)
        }

        // setRange(0, 25, 1) configures the stepper, and its value then changes only through the
        // two step listeners, which call decrement and increment.
        roundCompletedRow = Stepper(main, "ROUND COMPLETED :").apply {
            addRow(firstColumn, secondColumn, 140f)
            setRange(0, 25, 1)
            addStepListeners(
                RoundCompletedDecrementListener(main, this),
                RoundCompletedIncrementListener(main, this)
            )
        }
    }

    override fun show() {
        super.show()
        applyDialogFlag()
    }

    /**
     * The three checkbox listeners only give audio feedback; the checked state is read later
     * through the getters.
     */
    private class BotPlayerListener(private val main: GameApp) : ClickListener() {
        override fun clicked(event: InputEvent, x: Float, y: Float) {
            main.playSound(SoundEffect.CLICK)
        }
    }

    private class BotCardListener(private val main: GameApp) : ClickListener() {
        override fun clicked(event: InputEvent, x: Float, y: Float) {
            main.playSound(SoundEffect.CLICK)
        }
    }

    private class BotResultListener(private val main: GameApp) : ClickListener() {
        override fun clicked(event: InputEvent, x: Float, y: Float) {
            main.playSound(SoundEffect.CLICK)
        }
    }

    private class RoundCompletedDecrementListener(
        private val main: GameApp, private val stepper: Stepper
    ) : ClickListener() {
        /**
         * The sound plays before the step, so it is heard on every click.
         */
        override fun clicked(event: InputEvent, x: Float, y: Float) {
            main.playSound(SoundEffect.CLICK)
            stepper.decrement()
            super.clicked(event, x, y)
        }
    }

    private class RoundCompletedIncrementListener(
        private val main: GameApp, private val stepper: Stepper
    ) : ClickListener() {
        override fun clicked(event: InputEvent, x: Float, y: Float) {
            main.playSound(SoundEffect.CLICK)
            stepper.increment()
            super.clicked(event, x, y)
        }
    }
}
