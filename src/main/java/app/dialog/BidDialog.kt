/*
 * Builds a bid picker with buttons for bids 16 to 28 plus PASS, created once. A click on an
 * enabled button sends the bid, or -1 for PASS, to the tracker, then hides and removes the dialog.
 * showDialog rebuilds the button table on every show, enabling buttons against
 * GameSettings.targetScore and arranging rows for the orientation.
 */
package app.dialog

import app.core.GameApp
import app.core.SoundEffect
import app.layout.GameSettings
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Dialog
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.ui.Window
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align
import game.round.DeviceOrientation

class BidDialog(main: GameApp) : BaseDialog(main, "SELECT YOUR BID") {
    /**
     * Index i holds bid i + 16, and the last entry is passButton.
     */
    private val bidButtons = ArrayList<TextButton>()
    private val passButton = TextButton("PASS", main.assets.skin)

    init {
        style = skin.get("dialog-bid", Window.WindowStyle::class.java)
        titleLabel.setAlignment(Align.center)
        buttonTable.defaults().pad(15.0f)
        for (i in 0..12) {
            val label = i + 16
            val button1 = TextButton("" + label, main.assets.skin)
            button1.align(Align.center)
            button1.addListener(object : ClickListener() {
                override fun clicked(event: InputEvent, x: Float, y: Float) {
                    // This listener runs even when the button is disabled, so the check stops a
                    // bid that showDialog ruled out.
                    if (button1.isDisabled) {
                        return
                    }
                    main.playSound(SoundEffect.CLICK)
                    main.tracker.onBidSelected(i + 16)
                    this@BidDialog.color.a = 0f
                    this@BidDialog.hide(Actions.removeActor())
                    super.clicked(event, x, y)
                }
            })
            bidButtons.add(button1)
            // The bid value becomes the result object for this button.
            setObject(button1, label)
        }
        passButton.addListener(object : ClickListener() {
          override fun clicked(event: InputEvent, x: Float, y: Float) {
              if (passButton.isDisabled) {
                  return
              }
              main.playSound(SoundEffect.CLICK)
              main.tracker.onBidSelected(-1)
              this@BidDialog.color.a = 0f
              this@BidDialog.hide(Actions.removeActor())
              super.clicked(event, x, y)
          }
      })
        bidButtons.add(passButton)
        this.color.a = 0f
    }

    override fun showDialog(stage: Stage, deviceOrientation: DeviceOrientation): Dialog {
        contentTable.clear()
        // An empty cell 10 units narrower than the orientation's width sets the dialog width.
        contentTable.add().width(deviceOrientation.width() - 10)
        // Unlike clearChildren, clear also resets cell defaults, so each branch sets its padding
        // again before re-adding the same buttons.
        buttonTable.clear()
        if (deviceOrientation === DeviceOrientation.LANDSCAPE) {
            buttonTable.defaults().pad(10.0f, 5.0f, 10.0f, 5.0f)
            // With targetScore 18, indices 0 to 2 (bids 16 to 18) are disabled. PASS at index 13
            // is disabled only from targetScore 29 up, and any targetScore below 16 leaves every
            // button enabled.
            bidButtons.forEachIndexed { i, button ->
                // only bids above the current highest bid stay enabled
                button.setDisabled(i <= GameSettings.targetScore - 16)
                if (i < bidButtons.size - 1) {
                    buttonTable.add(button).width(60.0f).height(60.0f)
                } else {
                    // PASS, the last entry, spans two columns at double width.
                    buttonTable.add(button).width(120.0f).height(60.0f).colspan(2)
                }
                // A row breaks after every eighth button, giving 16 to 23, then 24 to 28 with
                // PASS.
                if ((i + 1) % 8 == 0) {
                    buttonTable.row()
                }
            }
        } else {
            buttonTable.defaults().pad(10.0f)
            bidButtons.forEachIndexed { i, button ->
                button.setDisabled(i <= GameSettings.targetScore - 16)
                if (i < bidButtons.size - 1) {
                    buttonTable.add(button).width(65.0f).height(65.0f)
                } else {
                    buttonTable.add(button).width(120.0f).height(65.0f).colspan(2)
                }
                // Portrait puts five per row: 16 to 20, then 21 to 25, then 26 to 28 with PASS.
                if ((i + 1) % 5 == 0) {
                    buttonTable.row()
                }
            }
        }
        return super.showDialog(stage, deviceOrientation)
    }
}
