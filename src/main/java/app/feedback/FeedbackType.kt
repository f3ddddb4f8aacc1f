package app.feedback

import app.share.SoundKey

/** Feedback the library's own dialogs give on a tap, played through the host's sound switch. */
enum class FeedbackType(override val path: String) : SoundKey {
    /**
     * Not in SoundEffect, so Sounds.play loads this file on its first play.
     */
    CLICK("sounds/click.wav"),
}
