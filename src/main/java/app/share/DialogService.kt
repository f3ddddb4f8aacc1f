package app.share

import app.config.VersionConfig
import app.ui.SkinnedDialog
import app.ui.SkinnedOptionDialog
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Stage

/**
 * Library prompts laid over a screen's stage, with the two dialogs handed over in setDialogs;
 * setDialogs must run before any prompt.
 */
class DialogService(private val host: MainActivityHost) {

    private lateinit var optionDialog: SkinnedOptionDialog
    private lateinit var confirmDialog: SkinnedDialog

    fun setDialogs(optionDialog: SkinnedOptionDialog, confirmDialog: SkinnedDialog) {
        this.optionDialog = optionDialog
        this.confirmDialog = confirmDialog
    }

    /**
     * Either dialog on a stage counts. Before setDialogs, the lateinit fields throw.
     */
    fun isShowing(): Boolean = optionDialog.hasParent() || confirmDialog.hasParent()

    /**
     * Shows the update prompt while [version] asks for it and no prompt is up. UPDATE opens the
     * store page. LATER hides the prompt until the next start; below the unsupported version it
     * is not offered and UPDATE leaves the prompt up.
     */
    fun showUpdatePrompt(stage: Stage, header: Actor, version: VersionConfig) {
        // Only one prompt at a time. Any showing dialog, even an unrelated confirm, blocks the
        // update prompt.
        if (!version.shouldPromptUpdate() || isShowing()) return
        if (version.isBelowUnsupported) {
            optionDialog.setFooterText("This version can no longer be played.")
            // There is no LATER button, so setDismissed never runs and the prompt returns on every
            // screen shown.
            optionDialog.prompt(stage, header, version.getUpdateMessage(), "UPDATE", null, {
                host.platform.rateApp(stage)
                // This cancel() keeps the prompt up after UPDATE.
                optionDialog.cancel()
            })
        } else {
            // Only LATER records the dismissal on [version]. UPDATE just opens the store page.
            confirmDialog.prompt(stage, header, version.getUpdateMessage(), "UPDATE", "LATER",
                { host.platform.rateApp(stage) }, { version.setDismissed(true) })
        }
    }

    /** Asks a yes/no [question]; the answer goes to [onAnswer] as the dialog hides. */
    fun confirm(
        stage: Stage, header: Actor, question: String, yes: String, no: String,
        onAnswer: (Boolean) -> Unit
    ): SkinnedDialog =
        confirmDialog.prompt(stage, header, question, yes, no, { onAnswer(true) }, { onAnswer(false) })
}
