/*
 * Lets the player pick a trump suit or take the seventh card. init builds one image button per
 * Trump value, but the buttons are arranged only when showDialog runs. Each button's image is
 * taken from trumpImages at the trump's ordinal, so the array must hold a TextureRegion for every
 * Trump in declaration order. The two listener classes report the choice to the tracker and then
 * hide and remove the dialog. Portrait shows one button per row, landscape shows two, and the 7th
 * CARD button always comes last.
 */
package app.dialog

import app.core.GameApp
import app.core.SoundEffect
import app.util.ScreenUtil
import game.round.DeviceOrientation
import game.round.Trump
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Dialog
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.badlogic.gdx.utils.Align
import java.util.Locale

class SelectTrumpDialog(main: GameApp, trumpImages: com.badlogic.gdx.utils.Array<*>) : BaseDialog(main, "SELECT TRUMP") {
    /**
     * Buttons are created once and kept here so that showDialog can re-add them for whichever
     * orientation is current.
     */
    private val trumpButtons = ArrayList<ImageTextButton>()
    private val sevenCardButton: TextButton

    init {
        titleLabel.setAlignment(Align.center)
        // This empty cell widens the content table to the dialog width even though it holds
        // nothing.
        contentTable.add()
            .width(ScreenUtil.dialogWidth())

        Trump.values().forEach { trump ->
            val style = ImageTextButton.ImageTextButtonStyle(main.assets.skin.get(ImageTextButton.ImageTextButtonStyle::class.java))
                .apply {
                    // The style was copied from the skin's style first, so assigning imageUp
                    // changes only this button and not the shared skin style.
                    imageUp = TextureRegionDrawable(trumpImages[trump.ordinal] as TextureRegion)
                }

            ImageTextButton(trump.name.uppercase(Locale.ENGLISH), style)
                .apply {
                    addListener(TrumpButtonListener(main, trump, this@SelectTrumpDialog))
                    imageCell
                        .width(30f)
                        .height(30f)
                        .padRight(5f)

                    trumpButtons.add(this)
                }
        }

        sevenCardButton = TextButton("7th CARD", main.assets.skin).apply {
            addListener(SevenCardButtonListener(main, this@SelectTrumpDialog))
        }

        padBottom(15f)
    }

    class TrumpButtonListener(private val main: GameApp, private val trump: Trump, val dialog: SelectTrumpDialog) : ClickListener() {
        override fun clicked(event: InputEvent?, x: Float, y: Float) {
            main.playSound(SoundEffect.CLICK)
            main.tracker.selectTrump(trump)
            // Alpha goes to 0 first so nothing stays visible, then hide runs removeActor to take
            // the dialog off the stage.
            dialog.color.a = 0f
            dialog.hide(Actions.removeActor())
            super.clicked(event, x, y)
        }
    }

    class SevenCardButtonListener(private val main: GameApp, val dialog: SelectTrumpDialog) : ClickListener() {
        override fun clicked(event: InputEvent?, x: Float, y: Float) {
            main.playSound(SoundEffect.CLICK)
            main.tracker.selectSeventhCard()
            dialog.color.a = 0f
            dialog.hide(Actions.removeActor())
            super.clicked(event, x, y)
        }
    }

    override fun showDialog(stage: Stage, deviceOrientation: DeviceOrientation): Dialog {
        // Clearing drops the cells from an earlier showing, so showing the dialog again does not
        // append every button twice.
        buttonTable.clear()
        if (deviceOrientation == DeviceOrientation.PORTRAIT) {
            trumpButtons.forEach { btn ->
                buttonTable.add(btn)
                    .width(230f)
                    .height(80f)
                    .row()
            }

            buttonTable.add(sevenCardButton)
                .width(230f)
                .height(80f)
                .row()
        } else {
            // Landscape: two trump buttons per row
            trumpButtons.forEachIndexed { index, btn ->
                if ((index + 1) % 2 == 0) {
                    // Odd indexes end a row: for index 1, (1+1)%2 is 0, so buttons 0 and 1 share
                    // the first row.
                    buttonTable.add(btn)
                        .width(230f)
                        .height(80f)
                        .row()
                } else {
                    buttonTable.add(btn)
                        .width(230f)
                        .height(80f)
                }
            }

            // colspan(2) stretches the 7th CARD cell across both landscape columns.
            buttonTable.add(sevenCardButton)
                .width(230f)
                .height(80f)
                .colspan(2)
                .row()
        }

        return super.showDialog(stage, deviceOrientation)
    }
}
