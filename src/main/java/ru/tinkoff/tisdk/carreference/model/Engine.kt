package ru.tinkoff.tisdk.carreference.model

/**
 * @property [id] Идентификатор модели двигателя автомобиля
 * @property [name] Наименование модели двигателя автомобиля
 */
class Engine(name: String, id: String) : VehicleProperty(name, id)
