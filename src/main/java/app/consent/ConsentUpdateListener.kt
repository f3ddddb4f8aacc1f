package app.consent

/** Hears every consent info update status change. */
fun interface ConsentUpdateListener {
    /**
     * A fun interface, so a lambda can be passed directly as the listener.
     */
    fun onConsentUpdateStatusChanged(status: ConsentUpdateStatus)
}
