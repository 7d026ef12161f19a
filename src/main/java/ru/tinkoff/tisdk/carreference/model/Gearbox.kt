package ru.tinkoff.tisdk.carreference.model

/**
 * @property [id] Идентификатор модели трансмиссии автомобиля
 * @property [name] Наименование модели трансмиссии автомобиля
 */
class Gearbox(name: String, id: String) : VehicleProperty(name, id)
