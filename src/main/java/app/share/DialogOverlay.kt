package app.share

import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.ui.Dialog
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Skin
import com.badlogic.gdx.utils.Align

/**
 * The PERSONALIZE ADS question, asked with the dialog service's confirm dialog; the answer is
 * kept through setTrackingAllowed.
 */
class DialogOverlay(private val host: MainActivityHost, skin: Skin) {

    private val header = Label("PERSONALIZE ADS", skin, "font24").apply { setAlignment(Align.center) }
    private var dialog: Dialog? = null

    fun showOn(stage: Stage) {
        // The question names the current setting, which is "allowed" until first answered, since
        // the default is true.
        val now = if (host.basePrefs.isPersonalizedAds()) "allowed" else "not allowed"
        dialog = host.dialogService.confirm(
            stage, header, "Ads tailored to your interests are $now. Allow them?", "ALLOW", "DENY"
        ) { host.setTrackingAllowed(it) }
    }

    /**
     * The dialog counts as showing only while it has a parent. It is false before the first
     * showOn.
     */
    fun isShowing(): Boolean = dialog?.hasParent() == true

    /** Keeps a showing dialog centred on [stage] after the screen is laid out again. */
    fun attachTo(stage: Stage) {
        val shown = dialog?.takeIf { it.hasParent() } ?: return
        // addActor takes the dialog off any stage it was on and puts it on this one.
        stage.addActor(shown)
        // The position is truncated to whole units, e.g. (481 - 300) / 2 = 90.5 becomes 90.
        shown.setPosition(((stage.width - shown.width) / 2).toInt().toFloat(), ((stage.height - shown.height) / 2).toInt().toFloat())
    }

    fun hide() {
        if (isShowing()) dialog?.hide()
    }
}
