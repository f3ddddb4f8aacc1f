/*
 * Explains the iOS ad-tracking request before the system prompt appears and offers a single
 * Continue button. The title shows TrackingManager.iosInfo as it reads when the dialog is built,
 * so later changes to that string do not reach this label. Each show rebuilds the layout through
 * arrangeContent, which subclasses can override. Continue closes the dialog, turns on ad
 * analytics, marks tracking as allowed and plays a click.
 */
package app.tracking

import app.dialog.base.BaseDialog
import app.feedback.FeedbackType
import app.share.MainActivityHost
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.ui.Dialog
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Skin
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align

open class PreTrackingDialog(
    main: MainActivityHost,
    skin: Skin
) : BaseDialog(main, skin) {
    private val titleLabel: Label
    private val bodyLabel: Label
    private val continueButton: TextButton

    init {
        // Uses the skin's "title" label style when it exists and the default style otherwise, so
        // skins without it still work.
        titleLabel = if (skin.has("title", Label.LabelStyle::class.java)) {
            Label(TrackingManager.iosInfo, skin, "title")
        } else Label(TrackingManager.iosInfo, skin)

        with(titleLabel) {
            setWrap(true)
            setAlignment(Align.center)
        }
        bodyLabel = Label("" +
                "This version of iOS requires us to ask permission to show personalized and " +
                "relevant ads to you. Tap 'Allow' on the next screen to give permission to show " +
                "ads that are more relevant to you.\n\n" +
                "If disabled, you will still see ads, but these ads may not be as relevant " +
                "to you.", skin)
        with(bodyLabel) {
            setWrap(true)
            setAlignment(Align.center)
        }
        continueButton = TextButton("CONTINUE", skin)
        // The dialog is made transparent and removed before the host calls run; the click sound
        // plays last.
        continueButton.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent?, x: Float, y: Float) {
                this@PreTrackingDialog.color.a = 0f
                this@PreTrackingDialog.remove()
                main.analytics.setAdsEnabled(true)
                main.setTrackingAllowed(true)
                main.playSound(FeedbackType.CLICK)
            }
        })


        setMovable(false)
        padTop(30f)
        padBottom(30f)
        color.a = 0f
    }

    /**
     * Clears both tables before adding, so repeated shows do not stack duplicate rows.
     */
    open fun arrangeContent() {
        contentTable.defaults().pad(10f, 35f, 10f, 35f)
        buttonTable.defaults().padTop(20f)
        contentTable.clearChildren()
        contentTable.add(titleLabel).width(395f).row()
        contentTable.add(bodyLabel).width(395f)

        buttonTable.clearChildren()
        buttonTable.add(continueButton).width(160f).height(70f).align(Align.left)
    }

    override fun show(stage: Stage): Dialog {
        arrangeContent()
        return super.show(stage)
    }
}
