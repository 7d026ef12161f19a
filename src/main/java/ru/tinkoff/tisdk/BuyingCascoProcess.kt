/*
 * Declares the casco purchase contract: read the stored CascoData, seed it, send an application
 * request, and clear it.
 */
package ru.tinkoff.tisdk

import ru.tinkoff.tisdk.casco.CascoData

const val DEFAULT_CASCO_BUYING_PROCESS_ID = "default_casco_buying_process_id"

interface BuyingCascoProcess {

    fun getCascoData(): CascoData?

    fun applyInitialCascoData(cascoData: CascoData?)
    
    fun sendCascoRequest(newData: CascoData)

    fun resetCasco()

}
