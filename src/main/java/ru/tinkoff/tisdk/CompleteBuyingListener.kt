/*
 * Receives the start of a purchase, the issued insurance policy, or the error that ended it.
 */
package ru.tinkoff.tisdk

interface CompleteBuyingListener {
    fun onStart()

    fun onSuccess(insurancePolicy: InsurancePolicy)

    fun onError(error: Throwable)
}
