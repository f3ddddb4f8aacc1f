package feature

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input

/** Whether the device can give the haptic feedback that the feature pref switches. */
object FeatureSupport {
    /**
     * Reads Gdx.input, so call it only after the libGDX backend has started.
     */
    fun isSupported(): Boolean = Gdx.input.isPeripheralAvailable(Input.Peripheral.Vibrator)
}
