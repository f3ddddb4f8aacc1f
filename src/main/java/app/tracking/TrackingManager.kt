/*
 * Holds the current tracking permission status and the two tracking dialogs, and answers status
 * questions for the rest of the app. setDialogs must run before any call that touches the settings
 * dialog, because it is lateinit. iosInfo lives in the companion, so it is shared by every
 * instance and read by PreTrackingDialog.
 */
package app.tracking

import app.share.AppData
import com.badlogic.gdx.scenes.scene2d.Stage

class TrackingManager {
    /**
     * Starts at NOT_REQUIRED, which counts as neither resolved nor not-determined.
     */
    private var status = TrackingStatus.NOT_REQUIRED
    lateinit var preDialog: PreTrackingDialog
    private lateinit var settingsDialog: SettingsTrackingDialog

    companion object {
        var iosInfo: String = "You're on iOS "
            private set
    }

    fun setDialogs(preATTDialog: PreTrackingDialog, settingsATTDialog: SettingsTrackingDialog) {
        this.preDialog = preATTDialog
        this.settingsDialog = settingsATTDialog
    }

    /**
     * Re-shows only when already attached, which reruns arrangeContent; a hidden dialog stays
     * hidden.
     */
    fun refreshSettingsDialog(stage: Stage) {
        if (settingsDialog.hasParent()) settingsDialog.show(stage)
    }

    fun isSettingsDialogShown(): Boolean = settingsDialog.hasParent()

    fun isDenied(): Boolean = status == TrackingStatus.DENIED

    /**
     * RESTRICTED counts as resolved along with AUTHORIZED and DENIED, because the user gave or was
     * refused an answer.
     */
    fun isResolved(): Boolean {
        return status == TrackingStatus.AUTHORIZED
                || status == TrackingStatus.DENIED
                || status == TrackingStatus.RESTRICTED
    }

    fun isNotDetermined(): Boolean = status == TrackingStatus.NOT_DETERMINED

    /**
     * Appends the device info to the shared iosInfo on each call, so calling it twice appends it
     * twice.
     */
    fun updateStatus(attStatus: TrackingStatus) {
        iosInfo+= AppData.instance.deviceInfo
        status = attStatus
    }

    fun showSettingsDialog(stage: Stage) {
        settingsDialog.show(stage)
    }
}
