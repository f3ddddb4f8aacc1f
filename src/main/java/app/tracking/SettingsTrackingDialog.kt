/*
 * Asks the user to turn on tracking in the iOS settings, with a settings button and a "not now"
 * button. Each button is registered with a Boolean result, and libGDX Dialog passes that value to
 * result when it is clicked. Layout is rebuilt on every show, so TrackingManager can re-show the
 * dialog while it is already on a stage.
 */
package app.tracking

import app.dialog.base.BaseDialog
import app.feedback.FeedbackType
import app.share.MainActivityHost
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.ui.Dialog
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Skin
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.utils.Align

class SettingsTrackingDialog(
    main: MainActivityHost,
    skin: Skin
) : BaseDialog(main, skin) {
    private val messageLabel: Label
    private val settingsButton: TextButton
    private val cancelButton: TextButton

    init {
        messageLabel = Label("To receive relevant Ads to your interests, " +
                "please enable Tracking in your Apple iOS settings.", skin)
        with(messageLabel) {
            setWrap(true)
            setAlignment(Align.center)
        }
        settingsButton = TextButton("iOS SETTINGS", skin)
        // true marks the settings button and false the cancel button; result reads them back by
        // casting.
        setObject(settingsButton, true)
        cancelButton = TextButton("NOT NOW", skin)
        setObject(cancelButton, false)

        setMovable(false)
        padTop(30f)
        padBottom(30f)
        color.a = 0f
    }

    fun arrangeContent() {
        contentTable.defaults().pad(10f, 35f, 10f, 35f)
        buttonTable.defaults().pad(20f, 10f, 0f, 10f)
        contentTable.clearChildren()
        contentTable.add(messageLabel).width(395f)

        buttonTable.clearChildren()
        buttonTable.add(settingsButton).width(190f).height(70f).align(Align.left)
        buttonTable.add(cancelButton).width(190f).height(70f).align(Align.right)
        color.a = 0f
    }

    /**
     * In libGDX, calling cancel() inside result stops the dialog from hiding. So the settings
     * button dismisses the host panel and keeps this dialog open, while "not now" lets it close.
     */
    override fun result(`object`: Any?) {
        val flag = `object` as Boolean
        main.playSound(FeedbackType.CLICK)
        if (flag) {
            main.dismissPanel()
            cancel()
        }
    }

    override fun show(stage: Stage): Dialog {
        arrangeContent()
        return super.show(stage)
    }
}
