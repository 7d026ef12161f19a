package ru.tinkoff.tisdk

import io.reactivex.Observable

import ru.tinkoff.tisdk.carreference.model.VehicleProperties
import ru.tinkoff.tisdk.carreference.model.VehicleProperty

interface ChooseVehiclePropertiesUseCase {

    /**
     * Must be called before start(), because start() builds the initial list from this state.
     */
    fun init(properties: VehicleProperties?)

    val selectedVehicle: VehicleProperties

    /**
     * Emits the list offered for the current selection step.
     */
    val currentListPropertiesToSelect: Observable<List<VehicleProperty>>

    var carChangedListener: CarChangedListener?

    /**
     * Первый (после инициализации) вызов этого уже определит изначальный список для фильтрации
     * Далее список будет уменьшаться с каждым сделанным по очереди enterFilterForProperty вызовом
     */
    fun start()

    /**
     * Narrows the current list. Each later call narrows it further, as start() describes.
     */
    fun enterFilterForProperty(filterString: String)


    /**
     * Метод принимает в качестве аргумента выбранный в списке пользователем элемент
     * Далее вызывается переопределенный метод showProperties(propertyCarList), для передачи списка для фильтрации
     */
    fun selectProperty(selectedProperty: VehicleProperty)

    /**
     * Переключает выбор на свойство с индексом index
     * После вызова этого метода автоматически вызовется переопределенный метод showProperties(propertyCarList)
     *
     */
    fun switchProperty(index: Int)

    /**
     * Позволяет вернуться на один шаг назад к предыдущему фильтру с сохранением его списка
     */
    fun removeLastProperty()
}
