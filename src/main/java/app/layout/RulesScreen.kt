/*
 * Shows the game rules as a numbered, vertically scrolling list read from a JSON asset. The
 * constructor parses the asset once into matching number and rule labels, and relayout rebuilds
 * the table from them on every call, sizing it to the current orientation. The in-game pref
 * decides whether the title moves into the top panel and whether the GOT IT button appears, and
 * onBack uses the same pref to choose the home or settings screen.
 */
package app.layout

import app.core.GameApp
import app.core.SoundEffect
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align
import com.badlogic.gdx.utils.JsonReader

/** Game instructions screen, listing the numbered rules loaded from a JSON asset. */
class RulesScreen(main: GameApp, hasBackButton: Boolean = false) : ResponsiveScreen(main, hasBackButton) {

    private val titleLabel = Label("RULES", main.assets.skin)
    private val rulesTable = Table()
    private val numberLabels = mutableListOf<Label>()
    private val ruleLabels = mutableListOf<Label>()
    private val gotItButton = TextButton("GOT IT", main.assets.skin)
    private val scrollPane: ScrollPane

    init {
        titleLabel.setAlignment(Align.center)
        rulesTable.defaults().pad(10f, 5f, 10f, 0f)
        // Only vertical scrolling is enabled, so wrapped rule labels grow downward and never push
        // the pane sideways.
        scrollPane = ScrollPane(rulesTable).apply { setScrollingDisabled(true, false) }

        // The asset's root must be a JSON array of strings; each entry's number label is its index
        // plus one, so the first rule reads "1.".
        val rules = JsonReader().parse(Gdx.files.internal("twentynine_rule.json")).asStringArray()
        rules.forEachIndexed { index, rule ->
            numberLabels.add(Label("${index + 1}.", main.assets.skin, "font24").apply { setAlignment(Align.right or Align.top) })
            ruleLabels.add(Label(rule, main.assets.skin, "font24").apply { setWrap(true); setAlignment(Align.left) })
        }
        gotItButton.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent?, x: Float, y: Float) {
                main.playSound(SoundEffect.CLICK)
                // Clearing the in-game pref here means the menu's PLAY button goes straight to the
                // game screen next time instead of back to these rules.
                main.prefs.setInGame(false)
                main.screen = main.gameScreen
                super.clicked(event, x, y)
            }
        })
    }

    override fun onBack() {
        main.playSound(SoundEffect.CLICK)
        main.screen = if (main.prefs.isInGame()) main.homeScreen else main.settingsScreen
    }

    override fun buildPortrait() {}
    override fun buildLandscape() {}

    override fun relayout() {
        super.relayout()
        if (main.prefs.isInGame()) {
            topPanel.clear()
            topPanel.center().add(titleLabel)
        }
        // The table is cleared first so repeated relayouts do not add the same rows twice.
        rulesTable.clear()
        for (i in ruleLabels.indices) {
            rulesTable.add(numberLabels[i]).align(Align.top)
            rulesTable.add(ruleLabels[i]).width(orientation.width() - 40f).row()
        }
        // The pane height drops 70 for fixed padding and 60 more when the button row is shown, so
        // an 800-high layout gives 670 in-game and 730 otherwise.
        root.add(scrollPane).width(orientation.width()).height(orientation.height() - 60f - 10f - if (main.prefs.isInGame()) 60f else 0f).row()
        if (main.prefs.isInGame()) root.add(gotItButton).height(70f)
        root.padBottom(10f)
    }

    override fun show() {
        super.show()
        setFlag(false)
        applyDialogFlag()
    }
}
