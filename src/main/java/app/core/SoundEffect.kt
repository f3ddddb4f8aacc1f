package app.core

import app.share.SoundKey

/** The game's sounds, each loaded once at start from its file. */
enum class SoundEffect(override val path: String) : SoundKey {
    /**
     * Same file as FeedbackType.CLICK but a separate key, so Sounds loads it separately.
     */
    CLICK("sounds/click.wav"),
    WIN("sounds/win.wav"),
}
