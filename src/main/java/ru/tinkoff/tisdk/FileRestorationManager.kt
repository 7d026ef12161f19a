package ru.tinkoff.tisdk

import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import java.net.URLEncoder

/**
 * Keeps the last process id, each process state and each policy as files under [folder], written
 * with Java serialization. A missing file reads as null. Photos of a process live in its own
 * folder under photos/.
 */
internal class FileRestorationManager(private val folder: File) : RestorationManager {

    override val lastOsagoProcessId: String?
        get() = read(File(folder, LAST_OSAGO_PROCESS_ID))

    override fun saveLastOsagoProcessId(processId: String) = write(File(folder, LAST_OSAGO_PROCESS_ID), processId)

    override fun saveProcessState(processId: String, state: BuyingOsagoProcessImpl.State) =
            write(file(STATES, processId), state)

    override fun getProcessState(processId: String): BuyingOsagoProcessImpl.State? = read(file(STATES, processId))

    override fun removeProcessState(processId: String) {
        file(STATES, processId).delete()
    }

    override fun saveInsurancePolicy(processId: String, insurancePolicy: InsurancePolicy) =
            write(file(POLICIES, processId), insurancePolicy)

    override fun getInsurancePolicy(processId: String): InsurancePolicy? = read(file(POLICIES, processId))

    override fun removeInsurancePolicy(processId: String) {
        file(POLICIES, processId).delete()
    }

    override fun clearSavedPhotos(processId: String) {
        file(PHOTOS, processId).deleteRecursively()
    }

    /**
     * The id is encoded, so any id gives one plain file name.
     */
    private fun file(kind: String, processId: String) = File(File(folder, kind), URLEncoder.encode(processId, "UTF-8"))

    /**
     * Synchronized with read, because the processes save from the worker and the calling thread.
     */
    @Synchronized
    private fun write(file: File, value: Serializable) {
        file.parentFile.mkdirs()
        ObjectOutputStream(file.outputStream()).use { it.writeObject(value) }
    }

    @Synchronized
    @Suppress("UNCHECKED_CAST")
    private fun <T> read(file: File): T? {
        if (!file.exists()) return null
        return ObjectInputStream(file.inputStream()).use { it.readObject() as T }
    }

    private companion object {
        private const val LAST_OSAGO_PROCESS_ID = "last_osago_process_id"
        private const val STATES = "states"
        private const val POLICIES = "policies"
        private const val PHOTOS = "photos"
    }
}
