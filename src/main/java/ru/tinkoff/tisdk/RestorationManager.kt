/*
 * Declares storage for resuming an OSAGO buying process: the last process id, plus the state,
 * insurance policy and saved photos kept for each process id.
 */
package ru.tinkoff.tisdk

internal interface RestorationManager {

    val lastOsagoProcessId: String?

    fun saveLastOsagoProcessId(processId: String)

    fun saveProcessState(processId: String, state: BuyingOsagoProcessImpl.State)

    fun getProcessState(processId: String): BuyingOsagoProcessImpl.State?

    fun removeProcessState(processId: String)

    fun saveInsurancePolicy(processId: String, insurancePolicy: InsurancePolicy)

    fun getInsurancePolicy(processId: String): InsurancePolicy?

    fun removeInsurancePolicy(processId: String)

    fun clearSavedPhotos(processId: String)
}
