/*
 * Asks YES or NO on calling double and reports the answer to the tracker as a Boolean.
 */
package app.dialog

import app.core.GameApp
import app.core.SoundEffect
import app.util.ScreenUtil
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.utils.Align

class DoubleCallDialog(main: GameApp) : BaseDialog(main, "CALL DOUBLE") {
    init {
        titleLabel.setAlignment(Align.center)
        contentTable.add().width(ScreenUtil.screenWidth() - 10.0f)
        buttonTable.defaults().pad(20.0f, 20.0f, 20.0f, 20.0f)
        buttonTable.add(TextButton("YES", main.assets.skin))
                .width(160.0f)
                .height(75.0f).also {
                    // Dialog passes this object to result when the button is clicked: true for
                    // YES, and false for NO below.
                    setObject(it.actor, true)
                }
        buttonTable.add(TextButton("NO", main.assets.skin))
                .width(160.0f)
                .height(75.0f).also {
                    setObject(it.actor, false)
                }
    }

    override fun result(obj: Any?) {
        super.result(obj)
        main.playSound( SoundEffect.CLICK)
        // Only a Boolean result reaches the tracker; any other object just plays the click.
        if (obj is Boolean) {
            main.tracker.onDoubleSelected(obj)
        }
    }
}
