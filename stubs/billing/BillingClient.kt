// Stands in for the store's billing SDK (Google Play Billing), which cannot be had in this build:
// there is no store to pay, so every purchase is answered as not paid.
package billing

/** Buys one product at a time from the store. */
class BillingClient {

    /** Hands [onResult] whether [productId] was paid for. */
    fun purchase(productId: String, onResult: (paid: Boolean) -> Unit) {
        onResult(false)
    }
}
