package app.share

/** A sound the host can load and play; [path] is the internal file. */
interface SoundKey {
    /**
     * Resolved as a libGDX internal file, so relative to the assets.
     */
    val path: String
}
