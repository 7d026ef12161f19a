/*
 * Drives a step-by-step vehicle picker (maker, model, year, autobox, engine, gearbox), querying
 * each step's options through VehicleGateway. The chosen chain lives in State as an ordered list
 * whose index matches the Step ordinal. init seeds that list, selectProperty appends and advances,
 * and switchProperty and removeLastProperty move back. enterFilterForProperty runs
 * getNextProperties on workerScheduler and publishes results on outputScheduler, picking a lone
 * option automatically unless the user stepped back manually. Autobox, engine and gearbox options
 * come from ModificationCache, which queries the gateway again only when model or year changes.
 */
package ru.tinkoff.tisdk

import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import ru.tinkoff.tisdk.carreference.gateway.vehicle.VehicleGateway
import ru.tinkoff.tisdk.carreference.model.Autobox
import ru.tinkoff.tisdk.carreference.model.Engine
import ru.tinkoff.tisdk.carreference.model.Gearbox
import ru.tinkoff.tisdk.carreference.model.Maker
import ru.tinkoff.tisdk.carreference.model.Model
import ru.tinkoff.tisdk.carreference.model.Modification
import ru.tinkoff.tisdk.carreference.model.VehicleProperties
import ru.tinkoff.tisdk.carreference.model.VehicleProperty
import ru.tinkoff.tisdk.carreference.model.Year
import ru.tinkoff.tisdk.utils.Preconditions

class ChooseVehiclePropertiesUseCaseImpl(
    private val vehicleGateway: VehicleGateway,
    private val workerScheduler: Scheduler,
    private val outputScheduler: Scheduler,
) : ChooseVehiclePropertiesUseCase {
    /**
     * Declaration order matters: each selected property sits at the index equal to its Step
     * ordinal, and TERMINATE (ordinal 6) follows a complete chain of six.
     */
    enum class Step {
        MAKER, MODEL, YEAR, AUTOBOX, ENGINE, GEARBOX, TERMINATE
    }

    override var carChangedListener: CarChangedListener? = null
    private val modificationCache = ModificationCache()
    private val state = State()

    override val selectedVehicle: VehicleProperties
        get() = state.selectedProperties.asProperties()

    override val currentListPropertiesToSelect: Observable<List<VehicleProperty>>
        get() = _currentListPropertiesToSelect
    /**
     * A PublishSubject emits only to current subscribers, so lists published before someone
     * subscribes are lost.
     */
    private val _currentListPropertiesToSelect = PublishSubject.create<List<VehicleProperty>>()

    /**
     * Holds the in-flight query so that a newer filter can cancel the older one.
     */
    private var enterFilterForPropertyDisposable: Disposable? = null

    override fun init(properties: VehicleProperties?) {
        // Copies only the unbroken prefix of the chain: maker and year without a model gives just
        // [maker]. A null argument gives an empty list.
        state.selectedProperties = properties?.let { carProperties ->
            mutableListOf<VehicleProperty>().apply {
                carProperties.maker?.let { maker ->
                    add(maker)
                    carProperties.model?.let { model ->
                        add(model)
                        carProperties.year?.let { year ->
                            add(year)
                            carProperties.autobox?.let { autoBox ->
                                add(autoBox)
                                carProperties.engine?.let { engine ->
                                    add(engine)
                                    carProperties.gearbox?.let { gearbox ->
                                        add(gearbox)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } ?: listOf()
        // The step follows the last kept property: [maker, model] gives YEAR, an empty list gives
        // MAKER, and a full chain gives TERMINATE.
        state.step = state.selectedProperties.lastOrNull()?.let { car -> getNextStep(car) } ?: Step.MAKER
    }

    override fun start() {
        dispatchShowProperties()
    }

    override fun enterFilterForProperty(filterString: String) {
        val queryPropertiesSubscriber =
            Single.fromCallable { getNextProperties(filterString) }
                .subscribeOn(workerScheduler)
                .observeOn(outputScheduler)
                .subscribe({
                    // Picks the only option automatically, on outputScheduler; its list belongs to
                    // the finished step and is not shown.
                    if (state.autoTransition && it.size == 1) selectProperty(it.first())
                    else _currentListPropertiesToSelect.onNext(it)
                }, {
                    // Errors reach subscribers as an empty list rather than as an error signal.
                    _currentListPropertiesToSelect.onNext(listOf())
                })
        // Disposing the earlier subscription keeps a late response to an older filter from
        // replacing the newer results.
        enterFilterForPropertyDisposable?.apply {
            if (!isDisposed) {
                dispose()
            }
        }
        enterFilterForPropertyDisposable = queryPropertiesSubscriber
        //clear next properties because are outdated
        _currentListPropertiesToSelect.onNext(listOf())
    }

    /**
     * Falls back to the whole list when nothing matches: years [2019, 2020] filtered by "1999"
     * return both.
     */
    private fun <T> List<T>.filterOrAll(predicate: (T) -> Boolean): List<T> =
        filter(predicate).let { if (it.isEmpty()) this else it }

    /**
     * Runs on workerScheduler. The non-null assertions rely on the invariant that every step
     * before state.step is already selected. Maker and model are filtered by the gateway, while
     * the other steps are filtered locally.
     */
    private fun getNextProperties(search: String): List<VehicleProperty> {
        val properties = state.selectedProperties.asProperties()
        return when (state.step) {
            Step.MAKER -> vehicleGateway.queryMakers(search)
            Step.MODEL -> vehicleGateway.queryModels(search, properties.maker!!.id)
            // Matches on the number's text, so "20" keeps both 2019 and 2020.
            Step.YEAR -> vehicleGateway.queryYears(properties.model!!.id).filterOrAll { it.toString().contains(search) }
            // distinctBy keeps the first modification seen for each autobox id, and the options
            // then come from those modifications.
            Step.AUTOBOX -> modificationCache
                .modifications
                .distinctBy { it.autobox.id }
                .filterOrAll { it.autobox.name.contains(search) }
                .map { it.autobox }
            // Engines are limited to modifications with the selected autobox.
            Step.ENGINE -> modificationCache
                .modifications
                .filter { properties.autobox!! == it.autobox }
                .distinctBy { it.engine.id }
                .filterOrAll { it.engine.name.contains(search) }
                .map { it.engine }
            // Gearboxes must match both the selected engine and the selected autobox.
            Step.GEARBOX -> modificationCache
                .modifications
                .filter { properties.engine!! == it.engine && properties.autobox!! == it.autobox }
                .distinctBy { it.gearbox.id }
                .filterOrAll { it.gearbox.name.contains(search) }
                .map { it.gearbox }
            Step.TERMINATE -> emptyList()
        }
    }

    override fun selectProperty(selectedProperty: VehicleProperty) {
        // Maker maps to TERMINATE as a marker for having no predecessor. Every other property
        // needs its preceding step already chosen, otherwise error throws IllegalStateException.
        val prevStep = getPrevStep(selectedProperty)
        if (prevStep != Step.TERMINATE) {
            state.selectedProperties.find { getStep(it) == prevStep } ?: error("no previous step selected")
        }

        // Keeps only the steps before this one. Re-selecting a model in [maker, model, year]
        // leaves [maker], and the new model is then appended, so the year is dropped.
        state.selectedProperties = state.selectedProperties.filterIndexed { index, _ ->
            index < selectedProperty.asStep().ordinal
        }
        //we make transition only when select any property manually. Not when switch or remove.
        state.autoTransition = true

        state.selectedProperties = state.selectedProperties.toMutableList().apply { add(selectedProperty) }
        state.step = getNextStep(selectedProperty)

        // Only reports the chain to the listener; the next options appear after
        // enterFilterForProperty is called.
        dispatchShowProperties()
    }

    override fun switchProperty(index: Int) {
        switchProperty(index, false)
    }

    override fun removeLastProperty() {
        if (state.selectedProperties.isEmpty()) return

        // When the step ordinal equals the list size, the step is the next unselected one, so the
        // last selected property is cleared: [maker, model] at YEAR (2) gives index 1. After a
        // switch, the step points at a selected index and that property is cleared instead.
        val switchIndex = if (state.step.ordinal == state.selectedProperties.size) state.step.ordinal - 1 else state.step.ordinal
        switchProperty(switchIndex, true)
    }

    private fun getNextStep(property: VehicleProperty) =
        when (property) {
            is Maker -> Step.MODEL
            is Model -> Step.YEAR
            is Year -> Step.AUTOBOX
            is Autobox -> Step.ENGINE
            is Engine -> Step.GEARBOX
            is Gearbox -> Step.TERMINATE
        }

    private fun getPrevStep(property: VehicleProperty) =
        when(property) {
            is Maker -> Step.TERMINATE
            is Model -> Step.MAKER
            is Year -> Step.MODEL
            is Autobox -> Step.YEAR
            is Engine -> Step.AUTOBOX
            is Gearbox -> Step.ENGINE
        }

    private fun getStep(property: VehicleProperty) =
        when(property) {
            is Maker -> Step.MAKER
            is Model -> Step.MODEL
            is Year -> Step.YEAR
            is Autobox -> Step.AUTOBOX
            is Engine -> Step.ENGINE
            is Gearbox -> Step.GEARBOX
        }

    /**
     * An out-of-range propertyIndex throws IndexOutOfBoundsException. Without clearSelection the
     * later properties stay until selectProperty truncates them.
     */
    private fun switchProperty(propertyIndex: Int, clearSelection: Boolean) {
        val step = state.selectedProperties[propertyIndex].asStep()
        // Checks the invariant that a property's step ordinal is below the list size, which holds
        // while each index equals its ordinal.
        Preconditions.checkArgument(state.selectedProperties.size > step.ordinal)
        if (clearSelection) state.selectedProperties = state.selectedProperties.filterIndexed { index, _ ->
            index < step.ordinal
        }
        state.step = step
        state.autoTransition = false // user chose property manually we will not make the transition automatically
    }

    private fun dispatchShowProperties() {
        carChangedListener?.showProperties(state.selectedProperties)
    }

    private fun VehicleProperties.asList() = listOfNotNull(maker, model, year, autobox, engine, gearbox)
    /**
     * For each slot, takes the first property of that type, or null if there is none.
     */
    private fun List<VehicleProperty>.asProperties() =
        VehicleProperties(
            maker = this.filterIsInstance<Maker>().firstOrNull(),
            model = this.filterIsInstance<Model>().firstOrNull(),
            year = this.filterIsInstance<Year>().firstOrNull(),
            autobox = this.filterIsInstance<Autobox>().firstOrNull(),
            engine = this.filterIsInstance<Engine>().firstOrNull(),
            gearbox = this.filterIsInstance<Gearbox>().firstOrNull(),
        )

    private fun VehicleProperty.asStep(): Step = when (this) {
        is Maker -> Step.MAKER
        is Model -> Step.MODEL
        is Year -> Step.YEAR
        is Autobox -> Step.AUTOBOX
        is Engine -> Step.ENGINE
        is Gearbox -> Step.GEARBOX
    }

    /**
     * An inner class, so it reads the enclosing state. It requires a selected model and year, and
     * it calls the gateway on the caller's thread, which is workerScheduler when called from
     * getNextProperties.
     */
    private inner class ModificationCache {
        private val cache = mutableListOf<Modification>()

        private var modelId = ""
        private var year = 0

        val modifications: List<Modification>
            get() {
                val properties = state.selectedProperties.asProperties()
                val currentModelId = properties.model!!.id
                val currentYear = properties.year!!.intValue
                if (isChange(currentModelId, currentYear)) {
                    val newState = vehicleGateway.queryModifications(currentModelId, currentYear)
                    saveCache(newState, currentModelId, currentYear)
                }
                return cache
            }

        private fun isChange(newModelId: String, newYear: Int): Boolean {
            // An empty cache always counts as changed, so an empty gateway result is queried again
            // on every read.
            return cache.isEmpty() || newModelId != modelId || newYear != year
        }

        private fun saveCache(modifications: List<Modification>, modelId: String, year: Int) {
            // The contents are replaced in place, so the list returned by modifications is always
            // the same instance.
            cache.clear()
            cache.addAll(modifications)
            this.modelId = modelId
            this.year = year
        }
    }

    private class State {
        var step: Step = Step.MAKER
        var selectedProperties: List<VehicleProperty> = listOf()
        /**
         * Enables automatic selection of a lone option. switchProperty clears it and
         * selectProperty sets it again.
         */
        var autoTransition = true
    }
}
