/*
 * Builds the settings screen: checkbox rows and cycle-button rows that write directly into
 * main.prefs, background and card-back pickers, and menu buttons, all inside a vertically
 * scrolling content table. The widgets are created once in the init blocks and kept in lists.
 * relayout clears the content, options and button tables, and buildLandscape and buildPortrait
 * re-add the same widgets in two arrangements. resetSettings restores defaults through prefs.reset
 * and then writes the restored values back into each widget, because the widgets keep their own
 * displayed state.
 */
package app.settings

import app.bridge.table.PlayerGroup
import app.core.EnumCounts
import app.core.GameApp
import app.core.SoundEffect
import app.layout.ResponsiveScreen
import app.ui.LabeledCheckbox
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align
import java.util.Locale

class SettingsScreen(main: GameApp, hasBackButton: Boolean) : ResponsiveScreen(main, hasBackButton) {

    private val leftColumn = Table()
    private val rightColumn = Table()
    private val optionsLayout = Table()
    private val buttonsLayout = Table()
    private val contentTable = Table()
    private val compactButtons = Table()

    private val toggleRows = ArrayList<LabeledCheckbox>()
    private val cycleRows = ArrayList<ButtonOptionRow>()

    private val dataConsentButton = TextButton("DATA\nCONSENT", main.assets.skin, "font24")
    private val personalizeButton = TextButton("PERSONALIZE\nADS", main.assets.skin, "font24")

    private val menuButtons: ArrayList<TextButton> = arrayListOf()
    private val scrollPane: ScrollPane = ScrollPane(contentTable)

    init {
        // Horizontal scrolling is off and vertical scrolling is on, so a tall portrait layout
        // scrolls while its width stays fixed to the pane.
        scrollPane.setScrollingDisabled(true, false)

        // The left column gets left padding and the right column does not, so captions and
        // controls form one two-column grid.
        leftColumn.defaults().pad(8f, 8f, 8f, 0f)
        rightColumn.defaults().pad(8f, 0f, 8f, 0f)

        // Toggle checkboxes
        val toggleLabels = listOf(
            "Play Sound Effects :",
            "Show Hints :",
            "Tap table to clear trick :",
            "Auto Save GamePlay :"
        )
        // The index i ties the label, the initial checked state and the when branch below
        // together, so all three lists must keep the same order.
        val toggleStates = toggleStates
        for (i in toggleLabels.indices) {
            val checkBox = LabeledCheckbox(main, toggleLabels[i], toggleStates[i]).apply {
                addRow(leftColumn, rightColumn)
                addChangeListener(object : ClickListener() {
                    override fun clicked(event: InputEvent, x: Float, y: Float) {
                        main.playSound(SoundEffect.CLICK)
                        // The index chooses which pref to flip. Index 0 goes through
                        // toggleSoundEffects, while the others negate the field directly.
                        when (i) {
                            0 -> main.prefs.toggleSoundEffects()
                            1 -> main.prefs.showHints = !main.prefs.showHints
                            2 -> main.prefs.tapToClear = !main.prefs.tapToClear
                            3 -> main.prefs.autoSave = !main.prefs.autoSave
                        }
                    }
                })
            }
            toggleRows.add(checkBox)
        }

        // Cycle rows
        val cycleLabels = listOf(
            "Game play speed :",
            "Throw the card by :"
        )
        // Supplies the initial button text in cycleLabels order: speed first, then throw style.
        val cycleNames = cardStyleNames
        for (i in cycleLabels.indices) {
            val button = ButtonOptionRow(main, cycleLabels[i], cycleNames[i]).apply {
                layout(leftColumn, rightColumn, 140f)
                addButtonListener(object : ClickListener() {
                    override fun clicked(event: InputEvent, x: Float, y: Float) {
                        main.playSound(SoundEffect.CLICK)
                        when (i) {
                            0 -> {
                                // Steps through 0 until the speed count and wraps. With 3
                                // speeds that is 0, 1, 2, 0. The new text is read back from
                                // PlayerGroup.speed.
                                if (main.prefs.speedIndex < EnumCounts.getSpeedCount() - 1) main.prefs.speedIndex++
                                else main.prefs.speedIndex = 0
                                setButtonText(PlayerGroup.speed.name.lowercase(Locale.ENGLISH))
                            }

                            // Uses the same wrap as speed, bounded by the throw style count.
                            1 -> {
                                if (main.prefs.throwStyleIndex < EnumCounts.getThrowStyleCount() - 1) main.prefs.throwStyleIndex++
                                else main.prefs.throwStyleIndex = 0
                                setButtonText(PlayerGroup.throwStyle.name.lowercase(Locale.ENGLISH))
                            }
                        }
                        super.clicked(event, x, y)
                    }
                })
            }
            cycleRows.add(button)
        }
    }

    /**
     * Initializers and init blocks run in textual order, so the pickers are built after the toggle
     * and cycle rows and before the menu buttons. tintBackground is the callback the picker calls
     * after each change.
     */
    private val backgroundPicker = BackgroundPicker(main, ::tintBackground)
    private val cardBackPicker = CardBackPicker(main)

    init {
        // Menu buttons
        val menuLabels = listOf("RULE", "ABOUT", "STORE", "RESET")
        // The index selects the action, so the order of menuLabels fixes which button does what.
        // Both layouts skip index 2 (STORE) when the store is disabled.
        for ((i, label) in menuLabels.withIndex()) {
            val button = TextButton(label, main.assets.skin, "font24").apply {
                addListener(object : ClickListener() {
                    override fun clicked(event: InputEvent, x: Float, y: Float) {
                        main.playSound(SoundEffect.CLICK)
                        when (i) {
                            0 -> main.setScreen(main.ruleScreen)
                            1 -> main.setScreen(main.aboutScreen)
                            2 -> {
                                // Any previous overlay contents are cleared before the overlay is
                                // shown on this stage.
                                main.overlayManager.clear()
                                main.overlayManager.show(stage)
                            }

                            3 -> resetSettings()
                        }
                        super.clicked(event, x, y)
                    }
                })
            }

            menuButtons.add(button)
        }

        dataConsentButton.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                main.playSound(SoundEffect.CLICK)
                // returnToPrevious is handed over as the callback that runs when the consent form
                // finishes.
                main.showConsentForm({ returnToPrevious() }, true)
                super.clicked(event, x, y)
            }
        })

        personalizeButton.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                main.playSound(SoundEffect.CLICK)
                main.dialogOverlay.showOn(stage)
                super.clicked(event, x, y)
            }
        })
    }

    /**
     * Order matters here. Prefs are reset first, and then the checkboxes, cycle buttons and
     * pickers are rewritten from the fresh values.
     */
    fun resetSettings() {
        main.prefs.reset()

        val currentStates = toggleStates
        for (i in toggleRows.indices) {
            // toggleRows and toggleStates share index order, so row i receives pref i.
            toggleRows[i].getCheckBox().isChecked = currentStates[i]
        }

        val cycleNames = cardStyleNames
        for (i in cycleRows.indices) {
            // The text is read back from PlayerGroup.speed and PlayerGroup.throwStyle, not from
            // the prefs indices.
            cycleRows[i].button.setText(cycleNames[i])
        }

        backgroundPicker.refresh()
        cardBackPicker.refresh()
        main.showToast("Resetting Done.")
    }

    /**
     * While the overlay or the dialog is open, back only plays the click. The screen goes home
     * only when neither is showing.
     */
    override fun onBack() {
        when {
            main.overlayManager.isOpen() -> main.playSound(SoundEffect.CLICK)
            main.dialogOverlay.isShowing() -> main.playSound(SoundEffect.CLICK)
            else -> {
                main.playSound(SoundEffect.CLICK)
                main.setScreen(main.homeScreen)
            }
        }
    }

    /**
     * Adds rows without clearing. relayout clears contentTable, optionsLayout and
     * buttonsLayout.
     */
    override fun buildLandscape() {
        optionsLayout.add(leftColumn)
        optionsLayout.add(rightColumn).padBottom(15f).row()
        optionsLayout.add(backgroundPicker)
        optionsLayout.add(cardBackPicker).row()

        buttonsLayout.defaults().pad(5f)

        for (i in menuButtons.indices) {
            // Menu buttons are stacked one per row, each about a quarter of the screen width.
            if (i == 2 && !main.isStoreEnabled()) continue
            buttonsLayout.add(menuButtons[i]).width(orientation.width() * 0.265f).height(70f).row()
        }

        // Landscape uses two-line labels and portrait overwrites them with single-line text, so
        // each build sets its own labels.
        dataConsentButton.setText("DATA\nCONSENT")
        personalizeButton.setText("PERSONALIZE\nADS")
        if (main.isDataConsentEnabled()) buttonsLayout.add(dataConsentButton)
            .width(orientation.width() * 0.265f).height(70f).row()
        if (main.isPersonalizeEnabled()) buttonsLayout.add(personalizeButton)
            .width(orientation.width() * 0.285f).height(70f).row()

        // Options sit on the left, and the buttons column is pinned to the top right.
        contentTable.add(optionsLayout).expandX()
        contentTable.add(buttonsLayout).expandX().align(Align.topRight).row()
    }

    override fun buildPortrait() {
        // relayout does not clear compactButtons, so it is cleared here.
        compactButtons.clear()

        optionsLayout.add(leftColumn)
        optionsLayout.add(rightColumn).row()
        // In portrait the pickers move into buttonsLayout, under the option rows.
        buttonsLayout.add(backgroundPicker).padRight(50f)
        buttonsLayout.add(cardBackPicker).row()

        contentTable.top()
        contentTable.add(optionsLayout).expandX().padBottom(5f).expandX().row()
        contentTable.add(buttonsLayout).padTop(10f).expandX().row()

        compactButtons.defaults().pad(5f)
        // Buttons are paired two to a row, and an even i + 1 ends the row. With all four shown,
        // the grid is RULE|ABOUT then STORE|RESET. With STORE skipped, RESET ends a row on its
        // own. The colspan branch applies only to the last index of an odd-sized list.
        for (i in menuButtons.indices) {
            if (i == 2 && !main.isStoreEnabled()) continue
            if ((i + 1) % 2 == 0) {
                compactButtons.add(menuButtons[i]).width(200f).height(70f).row()
            } else if (i == menuButtons.size - 1 && menuButtons.size % 2 != 0) {
                compactButtons.add(menuButtons[i]).colspan(2).width(200f).height(70f)
            } else {
                compactButtons.add(menuButtons[i]).width(200f).height(70f)
            }
        }

        dataConsentButton.setText("DATA CONSENT")
        personalizeButton.setText("PERSONALIZE ADS")
        // The consent and personalize buttons span both grid columns, below the menu pairs.
        if (main.isDataConsentEnabled()) compactButtons.add(dataConsentButton)
            .width(260f).colspan(2).height(70f).row()
        if (main.isPersonalizeEnabled()) compactButtons.add(personalizeButton)
            .width(260f).colspan(2).height(70f).row()

        contentTable.add(compactButtons).padTop(10f).expandX().row()
    }

    /**
     * Attaches the overlays to the current stage and clears the three rebuilt tables. It then
     * sizes the scroll pane to the screen height less 60, less another 10 that matches the bottom
     * padding set next.
     */
    override fun relayout() {
        super.relayout()

        main.overlayManager.attach(stage)
        main.dialogOverlay.attachTo(stage)

        contentTable.clear()
        optionsLayout.clear()
        buttonsLayout.clear()

        root.add(scrollPane).width(orientation.width())
            .height(orientation.height() - 60f - 10f)
        root.padBottom(10f)
    }

    override fun show() {
        super.show()
        // Clears any overlay left from a previous visit before the screen appears.
        main.overlayManager.clear()

        setFlag(false)
        applyDialogFlag()
    }

    /**
     * The getter recomputes on every access, so resetSettings sees the values that follow
     * prefs.reset. The order matches cycleLabels and cycleRows.
     */
    private val cardStyleNames: List<String>
        get() = listOf(
            PlayerGroup.speed.name.lowercase(Locale.ENGLISH),
            PlayerGroup.throwStyle.name.lowercase(Locale.ENGLISH)
        )

    /**
     * The order matches toggleLabels, the click when branches and toggleRows.
     */
    private val toggleStates: List<Boolean>
        get() = listOf(
            main.prefs.playSoundEffects,
            main.prefs.showHints,
            main.prefs.tapToClear,
            main.prefs.autoSave
        )

    /**
     * Used as the consent form callback. It resets game state, shows this screen again and plays
     * the click.
     */
    fun returnToPrevious() {
        main.resetGame()
        main.setScreen(this)
        main.playSound(SoundEffect.CLICK)
    }
}
