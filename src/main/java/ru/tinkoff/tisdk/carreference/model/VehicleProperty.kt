package ru.tinkoff.tisdk.carreference.model

import java.io.Serializable

/**
 * One step of the vehicle choice. Values from the server and from storage are compared, so two
 * properties are equal when they are of the same kind with the same name and id.
 */
sealed class VehicleProperty(val name: String, val id: String) : Serializable {

    override fun equals(other: Any?): Boolean {
        return other is VehicleProperty && other.javaClass == javaClass && other.name == name && other.id == id
    }

    override fun hashCode(): Int {
        return 31 * (31 * javaClass.hashCode() + name.hashCode()) + id.hashCode()
    }
}
