package ru.tinkoff.tisdk

import ru.tinkoff.tisdk.carreference.model.VehicleProperty

/**
 * Объект-слушатель для отслеживания изменения списка свойств автомобиля
 * Предоставляет метод showProperties(propertyCarList), который получает список свойств для выбора
 *
 */
interface CarChangedListener {
	/**
	 * Receives the options offered for the property currently being chosen.
	 */
	fun showProperties(propertyCarList: List<VehicleProperty>)
}
