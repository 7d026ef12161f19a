/*
 * Walks the step-by-step vehicle choice: maker, model, year, body, engine and gearbox. Each filter
 * entered starts a lookup on the worker scheduler, and its options arrive on the output scheduler.
 * Both are TestSchedulers, so the test decides when each half runs. Options are collected from
 * currentListPropertiesToSelect, and the chosen properties reach the Recorder through
 * showProperties. The last test queries the reference gateway directly.
 */
package ru.tinkoff.tisdk

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import io.reactivex.schedulers.TestScheduler
import org.junit.jupiter.api.Test
import ru.tinkoff.tisdk.carreference.model.Maker
import ru.tinkoff.tisdk.carreference.model.Model
import ru.tinkoff.tisdk.carreference.model.VehicleProperties
import ru.tinkoff.tisdk.carreference.model.VehicleProperty

class VehicleChoiceTest {

    /** The lookups and their answers wait here until the test lets them run, as on real threads. */
    private val worker = TestScheduler()
    /**
     * Kept separate from the worker so a test can let the lookup finish while the answer is still
     * undelivered.
     */
    private val output = TestScheduler()
    private val services = TestApp(worker = worker, output = output).services
    private val recorder = Recorder()
    private val lists = mutableListOf<List<VehicleProperty>>()
    private val useCase = services.createChooseVehiclePropertiesUseCase().apply {
        carChangedListener = recorder
        // Every list offered is kept, and the last one is the step currently shown.
        currentListPropertiesToSelect.subscribe { lists += it }
    }

    private fun enter(filter: String) {
        useCase.enterFilterForProperty(filter)
        worker.triggerActions()
        // The worker runs the lookup first, then output delivers it; the reverse order would
        // deliver nothing.
        output.triggerActions()
    }

    /** Enters the filter and picks the option with the given name from the list it shows; an only option picks itself. */
    private fun pick(filter: String, name: String) {
        enter(filter)
        // If the name is missing, for example because a single option was already picked and the
        // list is empty, nothing is selected.
        lists.last().firstOrNull { it.name == name }?.let { useCase.selectProperty(it) }
    }

    @Test
    fun `a vehicle is chosen step by step from maker to gearbox`() {
        // Starting from null means the first step is the maker.
        useCase.init(null)
        useCase.start()
        pick("toy", "Toyota")
        pick("", "Corolla")
        pick("2020", "2020")
        pick("", "Седан")
        pick("", "1.6 (122 л.с.)")
        pick("", "МКПП")

        val vehicle = useCase.selectedVehicle
        // Six picks build exactly the corolla(2020) fixture.
        assertEquals(corolla(2020), vehicle)
        // The last showProperties call lists all six chosen names in step order.
        assertEquals(listOf("Toyota", "Corolla", "2020", "Седан", "1.6 (122 л.с.)", "МКПП"),
                (recorder.calls.last() as List<*>).map { (it as VehicleProperty).name })
        assertTrue(services.prePriceUseCase.calculatePrice(Vehicle(vehicle)).osagoPremium > 0)
    }

    @Test
    fun `each step lists its options, narrowed by the filter or all when nothing matches`() {
        useCase.init(VehicleProperties(Maker("Toyota", "1"), Model("Corolla", "102"), corolla(2020).year))
        // The filter leaves one body type, which is then picked without selectProperty.
        enter("Седан")
        assertEquals("Седан", useCase.selectedVehicle.autobox?.name)
        enter("нет такого")
        // A filter that matches nothing shows every engine of the step.
        assertEquals(listOf("1.6 (122 л.с.)", "1.8 (140 л.с.)"), lists.last().map { it.name })
        useCase.selectProperty(lists.last().first())
        // Narrowed to a single gearbox, which is then picked.
        enter("Вари")
        assertEquals("Вариатор", useCase.selectedVehicle.gearbox?.name)
    }

    @Test
    fun `the only option of a step is picked by itself on the output scheduler, and not offered again`() {
        useCase.init(VehicleProperties(Maker("Toyota", "1"), Model("Corolla", "102"), corolla(2020).year))
        pick("", "Хэтчбек")
        useCase.enterFilterForProperty("")
        worker.triggerActions()
        // The lookup has run, but the engine stays unset until output delivers.
        assertNull(useCase.selectedVehicle.engine)
        output.triggerActions()
        assertEquals("1.6 (122 л.с.)", useCase.selectedVehicle.engine?.name)
        // The option picked by itself is not offered again: the shown list is empty.
        assertEquals(emptyList<VehicleProperty>(), lists.last())
        enter("")
        // The gearbox step also has one option and picks it by itself.
        assertEquals("МКПП", useCase.selectedVehicle.gearbox?.name)
    }

    @Test
    fun `switch and remove go back to an earlier step`() {
        useCase.init(corolla(2020))
        useCase.start()
        // A complete vehicle passed to init is shown as all six properties.
        assertEquals(6, (recorder.calls.last() as List<*>).size)
        // Index 1 is the model step; going back there reopens the list of models for the same
        // maker.
        useCase.switchProperty(1)
        enter("")
        assertEquals(listOf("Camry", "Corolla"), lists.last().map { it.name })
        useCase.selectProperty(lists.last().first())
        // Picking a model drops every step after it.
        assertEquals(VehicleProperties(Maker("Toyota", "1"), Model("Camry", "101")), useCase.selectedVehicle)

        useCase.removeLastProperty()
        // removeLastProperty steps back once more, leaving only the maker.
        assertEquals(VehicleProperties(Maker("Toyota", "1")), useCase.selectedVehicle)
        enter("Cor")
        assertEquals(listOf("Corolla"), lists.last().map { it.name })
    }

    @Test
    fun `reference data pairs each maker with its own model and finds each property by id`() {
        val gateway = services.vehicleGateway
        val pairs = gateway.queryMakerAndModels("lada")
        assertEquals(listOf("Lada Vesta", "Lada Granta"), pairs.map { "${it.first.name} ${it.second.name}" })
        // Each pair carries its maker's own id together with its model's id.
        assertEquals(listOf("2" to "201", "2" to "202"), pairs.map { it.first.id to it.second.id })
        assertEquals(listOf("Toyota", "Lada", "Kia"), gateway.queryMakers("").map { it.name })
        assertEquals(2012, gateway.queryYears("301").first().intValue)
        assertEquals(listOf("Седан", "Хэтчбек"), gateway.queryModifications("301", 2020).map { it.autobox.name })
        // Each search by id returns the single property with that id.
        assertEquals(listOf("Toyota", "Corolla", "Хэтчбек", "Вариатор", "1.8 (140 л.с.)"), listOf(gateway.searchMaker("1"),
                gateway.searchModel("102"), gateway.searchAutobox("12"), gateway.searchGearbox("33"), gateway.searchEngine("24")).map { it.name })
    }
}
