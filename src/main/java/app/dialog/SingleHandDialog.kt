/*
 * Asks YES or NO on playing a single hand, using the same dialog-bid window style as BidDialog,
 * and reports the answer to the tracker.
 */
package app.dialog

import app.core.GameApp
import app.core.SoundEffect
import app.util.ScreenUtil
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.ui.Window
import com.badlogic.gdx.utils.Align

class SingleHandDialog(main: GameApp) : BaseDialog(main, "WANT TO PLAY SINGLE HAND") {
    init {
        style = skin.get("dialog-bid", Window.WindowStyle::class.java)
        contentTable.add().width(ScreenUtil.screenWidth() - 10.0f)
        titleLabel.setAlignment(Align.center)
        buttonTable.add(TextButton("YES", main.assets.skin))
                .width(160.0f)
                .height(75.0f).also {
                    // The Boolean set here is what result receives: true for YES, false for NO.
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
        main.playSound(SoundEffect.CLICK)
        // Any other result object plays the click without telling the tracker.
        if (obj is Boolean) {
            main.tracker.onSingleHandSelected(obj)
        }
    }
}
