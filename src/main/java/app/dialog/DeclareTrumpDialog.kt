/*
 * Asks a player who has no matching card whether to declare the trump suit, with OPEN and NOT NOW
 * buttons. Each button is registered with setObject as true or false. result plays a click and
 * forwards that Boolean to the tracker's declareTrump.
 */
package app.dialog

import app.core.GameApp
import app.core.SoundEffect
import app.util.ScreenUtil
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.utils.Align

class DeclareTrumpDialog(main: GameApp) : BaseDialog(main, "DECLARE TRUMP") {
    init {
        titleLabel.setAlignment(Align.center)
        Label("You have no matching card, Do you want to declare trump suit?", main.assets.skin)
            .apply {
                setWrap(true)
                setAlignment(Align.center)
                contentTable.add(this)
                    .width(ScreenUtil.dialogWidth())
            }

        val openBtn = TextButton("OPEN", main.assets.skin)
            .apply {
                buttonTable.add(this)
                    .width(185f)
                    .height(75f)

                // setObject makes the Dialog hand true to result when OPEN is pressed and false
                // for NOT NOW.
                setObject(this, true)
            }

        val notOpenBtn = TextButton("NOT NOW", main.assets.skin)
            .apply {
                buttonTable.add(this)
                    .width(185f)
                    .height(75f)

                setObject(this, false)
            }



        padBottom(15f)
    }

    override fun result(obj: Any?) {
        // A result object that is not a Boolean, null included, still plays the click but reaches
        // no tracker call.
        super.result(obj)
        main.playSound(SoundEffect.CLICK)
        if (obj is Boolean) {
            main.tracker.declareTrump(obj)
        }
    }
}
