package app.consent

/** Hears every consent form status change. */
fun interface ConsentFormListener {
    /**
     * A fun interface, so a Kotlin lambda serves as the listener, as in AndroidLauncher.
     */
    fun onConsentFormStatusChanged(status: ConsentFormStatus)
}
