package ru.tinkoff.tisdk.carreference.model

/**
 * @property [id] Идентификатор модели
 * @property [name] Наименование модели
 */
class Model(name: String, id: String) : VehicleProperty(name, id)
