package app.dialog.base

import app.share.MainActivityHost
import com.badlogic.gdx.scenes.scene2d.ui.Dialog
import com.badlogic.gdx.scenes.scene2d.ui.Skin

/**
 * Library base for untitled dialogs drawn with the skin's default window style; [main] is the host
 * the dialog's buttons talk to.
 */
open class BaseDialog(val main: MainActivityHost, skin: Skin) : Dialog("", skin)
