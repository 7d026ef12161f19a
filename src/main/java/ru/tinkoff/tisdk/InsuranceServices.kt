package ru.tinkoff.tisdk

import io.reactivex.Scheduler
import java.io.File
import okhttp3.OkHttpClient
import ru.tinkoff.tisdk.auth.AuthService
import ru.tinkoff.tisdk.auth.AuthServiceImpl
import ru.tinkoff.tisdk.carreference.gateway.vehicle.VehicleGateway
import ru.tinkoff.tisdk.carreference.gateway.vehicle.VehicleGatewayImpl
import ru.tinkoff.tisdk.common.analytics.EventHandler
import ru.tinkoff.tisdk.gateway.ApiGatewayImpl
import ru.tinkoff.tisdk.gateway.DaDataGatewayImpl

/**
 * The library's entry point. It builds the gateways, the use cases and the buying processes from
 * what the app hands in; the processes share one sign-in and the storage under [storageFolder].
 * Set the base URLs in Config before the first instance is made.
 *
 * @param workerScheduler Scheduler for network and storage work.
 * @param outputScheduler Scheduler on which the listeners are called.
 */
class InsuranceServices(
        okHttpClient: OkHttpClient,
        deviceId: String,
        private val connectivityChecker: ConnectivityChecker,
        sessionProvider: SessionProvider,
        private val eventHandler: EventHandler,
        storageFolder: File,
        private val workerScheduler: Scheduler,
        private val outputScheduler: Scheduler
) {
    private val apiGateway: ApiGateway = ApiGatewayImpl(okHttpClient, sessionProvider)
    private val restorationManager: RestorationManager = FileRestorationManager(storageFolder)
    private val authService: AuthService = AuthServiceImpl(apiGateway, deviceId)

    val vehicleGateway: VehicleGateway = VehicleGatewayImpl(okHttpClient)

    val queryCityUseCase: QueryCityUseCase = QueryCityUseCaseImpl(apiGateway, DaDataGatewayImpl(okHttpClient))

    val prePriceUseCase: PrePriceUseCase = PrePriceUseCaseImpl(apiGateway)

    val getInsurancePolicyUseCase: GetInsurancePolicyUseCase =
            GetInsurancePolicyUseCaseImpl(restorationManager, workerScheduler, outputScheduler)

    /**
     * With a null [processId], restore() picks the last saved one.
     */
    @JvmOverloads
    fun createOsagoBuyingProcess(processId: String? = DEFAULT_OSAGO_BUYING_PROCESS_ID): BuyingOsagoProcess =
            BuyingOsagoProcessImpl(processId, authService, queryCityUseCase, prePriceUseCase, apiGateway,
                    connectivityChecker, restorationManager, eventHandler, workerScheduler, outputScheduler)

    fun createCascoBuyingProcess(): BuyingCascoProcess = BuyingCascoProcessImpl(apiGateway)

    fun createChooseVehiclePropertiesUseCase(): ChooseVehiclePropertiesUseCase =
            ChooseVehiclePropertiesUseCaseImpl(vehicleGateway, workerScheduler, outputScheduler)
}
