package ads

/**
 * Consent flags, one per ad network in the order the networks are given consent.
 */
class ConsentInfo private constructor(var adEnabledList: List<Boolean>?) {
    /**
     * List positions follow getInstance's parameters: index 0 is adMob and index 5 is appLovin.
     */
    companion object {
        /** A new object each call, so each holder can replace its own list. */
        fun getInstance(
            adMob: Boolean,
            unity: Boolean,
            adColony: Boolean,
            ironSource: Boolean,
            region: Boolean,
            appLovin: Boolean,
        ) = ConsentInfo(listOf(adMob, unity, adColony, ironSource, region, appLovin))
    }
}
