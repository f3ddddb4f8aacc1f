/*
 * Keeps one dialog instance for each DialogId, all built when the manager is created and reused
 * afterwards. A dialog counts as showing when it has a parent, meaning it is attached to a stage.
 * showDialogs shows again, with a new orientation, only the dialogs already attached.
 */
package game.round

import app.dialog.*
import app.core.GameApp
import app.dialog.result.ResultDialog
import app.dialog.royalpair.RoyalPairDialog
import app.dialog.score.ScoreDialog
import com.badlogic.gdx.scenes.scene2d.Stage

class DialogManager(main: GameApp) {
    val dialogs: MutableMap<DialogId, BaseDialog> = mutableMapOf()

    init {
        dialogs[DialogId.ALL_PASS] = AllPassedDialog(main)
        dialogs[DialogId.SAVED_GAME] = SavedGameDialog(main)
        dialogs[DialogId.EXIT] = ExitDialog(main)
        dialogs[DialogId.SCORE] = ScoreDialog(main)
        dialogs[DialogId.RESULT] = ResultDialog(main)
        dialogs[DialogId.BID] = BidDialog(main)
        dialogs[DialogId.TRUMP_DECLARATION] = DeclareTrumpDialog(main)
        dialogs[DialogId.TRUMP_SELECTION] = SelectTrumpDialog(main, main.assets.gameAtlas.findRegions("suit_icon"))
        dialogs[DialogId.CONFIRMATION] = PauseDialog(main)
        dialogs[DialogId.SINGLE_HAND] = SingleHandDialog(main)
        dialogs[DialogId.DOUBLE] = DoubleCallDialog(main)
        dialogs[DialogId.RE_DOUBLE] = RedoubleCallDialog(main)
        dialogs[DialogId.ROYAL_PAIR] = RoyalPairDialog(main)
    }

    /**
     * An id with no registered dialog reads as not showing.
     */
    fun isShowing(dialogType: DialogId): Boolean =
        dialogs[dialogType]?.hasParent() ?: false

    fun isAnyShowing(dialogTypes: List<DialogId>): Boolean =
        dialogTypes.any { isShowing(it) }

    /**
     * Dialogs that are not attached are skipped, so this never opens a hidden dialog. It only
     * shows attached ones again for the given orientation.
     */
    fun showDialogs(stage: Stage, dialogTypes: List<DialogId>, deviceOrientation: DeviceOrientation) {
        dialogTypes.forEach { key ->
            this.dialogs[key]?.takeIf { it.hasParent() }?.showDialog(stage, deviceOrientation)
        }
    }

    fun showDialog(stage: Stage, deviceOrientation: DeviceOrientation, dialogType: DialogId) {
        dialogs[dialogType]?.showDialog(stage, deviceOrientation)
    }

    /**
     * Only resetColor is called on each registered dialog; ids with no entry are skipped.
     */
    fun hideDialogs(dialogTypes: List<DialogId>) {
        dialogTypes.forEach { key ->
            this.dialogs[key]?.resetColor()
        }
    }
}
