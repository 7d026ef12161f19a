package ru.tinkoff.tisdk.carreference.model

/**
 * @property [id] Идентификатор модели коробки передач автомобиля
 * @property [name] Наименование модели коробки передач автомобиля
 */
class Autobox(name: String, id: String) : VehicleProperty(name, id)
