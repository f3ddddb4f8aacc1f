/*
 * Asks whether to answer a double with a redouble and reports YES or NO to the tracker as a
 * Boolean. On each show it sets its title from the doubling player's seat.
 */
package app.dialog

import app.core.GameApp
import app.core.SoundEffect
import app.util.ScreenUtil
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.ui.Dialog
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.utils.Align
import game.round.BidLevel
import game.round.DeviceOrientation

class RedoubleCallDialog(main: GameApp) : BaseDialog(main, "REDOUBLE CALL") {

    /**
     * Built lazily, on its first use in init below.
     */
    private val questionLabel by lazy {
        Label("DO YOU WANT TO GIVE RE-DOUBLE ?", main.assets.skin,"font24")
    }

    init {
        titleLabel.setAlignment(Align.center)
        // The sized empty cell ends its row, so the question label sits below it at the same
        // width.
        contentTable.add().width(ScreenUtil.screenWidth() - 10.0f).row()
        buttonTable.defaults().pad(20.0f, 20.0f, 20.0f, 20.0f)
        questionLabel.wrap = true
        questionLabel.setAlignment(Align.center)
        contentTable.add(questionLabel).width(ScreenUtil.screenWidth() - 10.0f)
        buttonTable.add(TextButton("YES", main.assets.skin))
                .width(160.0f)
                .height(75.0f).also {
                    setObject(it.actor, true)
                }
        buttonTable.add(TextButton("NO", main.assets.skin))
                .width(160.0f)
                .height(75.0f).also {
                    setObject(it.actor, false)
                }
    }

    override fun showDialog(stage: Stage, deviceOrientation: DeviceOrientation): Dialog {
        // The seat's ordinal indexes BidLevel.values(), so ordinal 2 takes the third BidLevel's
        // title. BidLevel therefore needs at least as many entries as there are seats, or this
        // lookup throws.
        val indexOfOpponent = main.gameScreen.primaryGroup.doublingPlayer().seat.ordinal
        titleLabel.setText("DOUBLE SELECTED BY ${BidLevel.values()[indexOfOpponent].title}")
        return super.showDialog(stage, deviceOrientation)
    }

    override fun result(obj: Any?) {
        super.result(obj)
        main.playSound(SoundEffect.CLICK)
        // Non-Boolean results only play the click.
        if (obj is Boolean) {
            main.tracker.onRedoubleSelected(obj)
        }
    }
}
