/*
 * Looks up a stored insurance policy or process state for a process id through the restoration
 * manager, either synchronously or asynchronously. The asynchronous path wraps the blocking lookup
 * in an Rx Maybe. It runs the lookup on the worker scheduler and reports onStart, onSuccess or
 * onFailure to the optional listener on the output scheduler.
 */
package ru.tinkoff.tisdk

import io.reactivex.Maybe
import io.reactivex.Scheduler

internal open class GetInsurancePolicyUseCaseImpl(
        private val restorationManager: RestorationManager,
        private val workerScheduler: Scheduler,
        private val outputScheduler: Scheduler
) : GetInsurancePolicyUseCase {

    override var getInsurancePolicyListener: GetInsurancePolicyUseCase.GetInsurancePolicyListener? = null

    override fun getInsurancePolicyBlocking(processId: String): InsurancePolicy? {
        return restorationManager.getInsurancePolicy(processId)
    }

    override fun getInsurancePolicyState(processId: String): GetInsurancePolicyUseCase.InsurancePolicyState? {
        // Returns null when the manager has no state for the process. Otherwise it copies the
        // quick quote data, full quote data and rate into the public state type.
        val state = restorationManager.getProcessState(processId) ?: return null
        return GetInsurancePolicyUseCase.InsurancePolicyState(state.quickQuoteData, state.fullQuoteData, state.rate)
    }

    /**
     * The listener is read when each callback fires, not captured here, so it should be set before
     * this call for onStart to reach it.
     */
    override fun getInsurancePolicy(processId: String) {
        Maybe
                .fromCallable { getInsurancePolicyBlocking(processId) }
                .observeOn(outputScheduler)
                .subscribeOn(workerScheduler)
                .doOnSubscribe { getInsurancePolicyListener?.onStart() }
                .subscribe(
                        { getInsurancePolicyListener?.onSuccess(it!!) },
                        { getInsurancePolicyListener?.onFailure(it) },
                        // An empty result means no policy was stored for the process
                        { getInsurancePolicyListener?.onFailure(GetInsurancePolicyUseCase.InsurancePolicyNotFoundException()) }
                )
    }
}
