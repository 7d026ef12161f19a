package ru.tinkoff.tisdk.carreference.model

/**
 * @property [id] Идентификатор модели марки автомобиля
 * @property [name] Наименование модели марки автомобиля
 */
class Maker(name: String, id: String) : VehicleProperty(name, id)
