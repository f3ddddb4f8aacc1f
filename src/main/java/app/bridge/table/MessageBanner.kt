/*
 * Shows a short message as a label over a cloud image, with the group sized to the cloud.
 */
package app.bridge.table

import app.core.GameApp
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.utils.Align

class MessageBanner(main: GameApp) : Group() {
    private val cloudImage = Image(main.assets.gameAtlas.findRegion("cloud"))
    private val messageLabel = Label("", main.assets.skin, "smallest")

    init {
        setSize(cloudImage.width, cloudImage.height)
        addActor(cloudImage)
        addActor(messageLabel)
        messageLabel.setAlignment(Align.center)
        // The label is centred horizontally and placed at 60 percent of the cloud's height.
        messageLabel.setPosition(width / 2, height * 0.6f, Align.center)
    }

    fun setText(string: String) {
        messageLabel.setText(string)
    }
}
