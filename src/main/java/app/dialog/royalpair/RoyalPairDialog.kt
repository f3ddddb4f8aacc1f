package app.dialog.royalpair

import app.core.GameApp
import app.core.SoundEffect
import app.dialog.BaseDialog
import app.util.ScreenUtil
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.utils.Align

/**
 * Asks the human, who holds the King and Queen of the revealed trump, whether to show the royal
 * pair.
 */
class RoyalPairDialog(main: GameApp) : BaseDialog(main, "ROYAL PAIR") {
    init {
        titleLabel.setAlignment(Align.center)
        Label("You hold the King and Queen of trump. Do you want to show them?", main.assets.skin)
            .apply {
                setWrap(true)
                setAlignment(Align.center)
                // The text wraps 10 units inside the screen width, e.g. 480 gives 470.
                contentTable.add(this).width(ScreenUtil.screenWidth() - 10.0f)
            }
        buttonTable.defaults().pad(20.0f, 20.0f, 20.0f, 20.0f)
        buttonTable.add(TextButton("YES", main.assets.skin))
                .width(160.0f)
                .height(75.0f).also {
                    // This Boolean is what result() receives when YES is clicked.
                    setObject(it.actor, true)
                }
        buttonTable.add(TextButton("NO", main.assets.skin))
                .width(160.0f)
                .height(75.0f).also {
                    setObject(it.actor, false)
                }
    }

    /**
     * Click sound plays for any result; only a Boolean answer reaches the tracker.
     */
    override fun result(obj: Any?) {
        // super.result runs first, then the click sound, then the tracker.
        super.result(obj)
        main.playSound(SoundEffect.CLICK)
        // A non-Boolean result only plays the click and never reaches the tracker.
        if (obj is Boolean) {
            main.tracker.onRoyalPairSelected(obj)
        }
    }
}
