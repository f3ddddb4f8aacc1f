// Stands in for Google's User Messaging Platform SDK (com.google.android.ump), served only from
// Google's Maven repository: the error a consent call reports.
package com.google.android.ump

class FormError(val errorCode: Int, val message: String) {
    override fun toString() = "FormError(errorCode=$errorCode, message=$message)"

    /**
     * Lacks INTERNET_ERROR and TIME_OUT.
     */
    object ErrorCode {
        const val INTERNAL_ERROR = 1
        const val INVALID_OPERATION = 3
    }
}
