package app.share

import billing.BillingClient
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.ui.Dialog
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Skin
import com.badlogic.gdx.scenes.scene2d.ui.TextButton

/**
 * The STORE panel: one item, REMOVE ADS, bought through the store's billing. A paid purchase
 * switches ads off; any other answer is shown on the panel, which stays open until CLOSE.
 */
class OverlayManager(private val host: MainActivityHost, skin: Skin) {

    private val billing = BillingClient()
    /**
     * Empty until a purchase answers. clear() empties it again.
     */
    private val status = Label("", skin, "default-small")

    private val panel = object : Dialog("STORE", skin, "dialog") {
        override fun result(obj: Any?) {
            // REMOVE ADS passes true. CLOSE passes false, and the panel hides as usual.
            if (obj == true) {
                buy()
                // cancel() keeps the panel open so the purchase answer can show in status.
                cancel()
            }
        }
    }

    init {
        panel.isMovable = false
        panel.contentTable.add(Label("Remove all ads from the game.", skin)).pad(20f).row()
        panel.contentTable.add(status).row()
        panel.button(TextButton("REMOVE ADS", skin), true)
        panel.button(TextButton("CLOSE", skin), false)
    }

    private fun buy() {
        // A paid answer switches ads off before the text changes. Either answer is shown.
        billing.purchase(REMOVE_ADS) { paid ->
            if (paid) host.analytics.setAdsEnabled(false)
            status.setText(if (paid) "Ads removed." else "Purchase not completed.")
        }
    }

    fun isOpen(): Boolean = panel.hasParent()

    /** Takes the panel off its stage and forgets the last answer. */
    fun clear() {
        panel.remove()
        status.setText("")
    }

    /** Tinted like the other dialogs, so its white text stands out. */
    fun show(stage: Stage) {
        // Set on every show, so a theme change since the last one applies.
        panel.color = host.themeColor
        panel.show(stage)
    }

    /** Keeps an open panel centred on [stage] after the screen is laid out again. */
    fun attach(stage: Stage) {
        if (!isOpen()) return
        stage.addActor(panel)
        // The position is truncated to whole units, e.g. (481 - 300) / 2 = 90.5 becomes 90.
        panel.setPosition(((stage.width - panel.width) / 2).toInt().toFloat(), ((stage.height - panel.height) / 2).toInt().toFloat())
    }

    private companion object {
        /**
         * The product id asked of the billing store.
         */
        const val REMOVE_ADS = "remove_ads"
    }
}
