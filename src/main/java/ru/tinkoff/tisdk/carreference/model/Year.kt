/*
 * Stores a year as a vehicle property, with its decimal text as both name and id.
 */
package ru.tinkoff.tisdk.carreference.model

/**
 * @param [year] Год выпуска
 */
class Year(year: Int) : VehicleProperty(year.toString(), year.toString()) {

    /**
     * Year(2015) has id "2015", so this returns 2015.
     */
    val intValue: Int
        get() = Integer.parseInt(id)

    override fun toString(): String {
        return name
    }
}
