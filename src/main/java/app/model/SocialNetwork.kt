package app.model

/** Networks with a page of their own; the lower-cased name is the icon's atlas region. */
enum class SocialNetwork {
    /**
     * The lower-cased name picks the icon region, so renaming a constant changes the region looked
     * up.
     */
    FACEBOOK,
    TWITTER,
    INSTAGRAM,
}
