package game.round

import app.dialog.*
import app.core.GameApp
import com.badlogic.gdx.scenes.scene2d.Stage

class DialogManager(main: GameApp) {
    val dialogs: MutableMap<DialogType, BaseDialog> = mutableMapOf()

    init {
        dialogs[DialogType.ALL_PASS] = AllPassedDialog(main)
        dialogs[DialogType.SAVED_GAME] = SavedGameDialog(main)
        dialogs[DialogType.EXIT] = ExitDialog(main)
        dialogs[DialogType.SCORE] = ScoreDialog(main)
        dialogs[DialogType.RESULT] = ResultDialog(main)
        dialogs[DialogType.BID] = BidDialog(main)
        dialogs[DialogType.TRUMP_DECLARATION] = TrumpDeclarationDialog(main)
        // Only this dialog is given the suit icon regions, loaded from the atlas.
        dialogs[DialogType.TRUMP_SELECTION] = TrumpSelectionDialog(main, main.assets.atlas.findRegions("suit_icon"))
        dialogs[DialogType.CONFIRMATION] = PauseDialog(main)
        dialogs[DialogType.SINGLE_HAND] = SingleHandDialog(main)
        dialogs[DialogType.DOUBLE] = DoubleCallDialog(main)
        dialogs[DialogType.RE_DOUBLE] = RedoubleCallDialog(main)
        dialogs[DialogType.ROYAL_PAIR] = RoyalPairDialog(main)
    }

    /**
     * A dialog counts as showing only while it is attached to a parent, and an unregistered type
     * counts as not showing.
     */
    fun isShowing(dialogType: DialogType): Boolean =
        dialogs[dialogType]?.hasParent() ?: false

    fun isAnyShowing(dialogTypes: List<DialogType>): Boolean =
        dialogTypes.any { isShowing(it) }

    /**
     * Only dialogs that are already attached get shown again, for example to relayout them after
     * an orientation change.
     */
    fun showDialogs(stage: Stage, dialogTypes: List<DialogType>, deviceOrientation: DeviceOrientation) {
        dialogTypes.forEach { key ->
            this.dialogs[key]?.takeIf { it.hasParent() }?.showDialog(stage, deviceOrientation)
        }
    }

    fun showDialog(stage: Stage, deviceOrientation: DeviceOrientation, dialogType: DialogType) {
        dialogs[dialogType]?.showDialog(stage, deviceOrientation)
    }

    /**
     * Hiding only resets the dialog colour; it never detaches the dialog here.
     */
    fun hideDialogs(dialogTypes: List<DialogType>) {
        dialogTypes.forEach { key ->
            this.dialogs[key]?.resetColor()
        }
    }
}
