/*
 * Holds a vehicle's CarRefId, a GDocument, licence plate, manufacturer, model, engine id, VIN and
 * year as read-only values.
 */
package ru.tinkoff.tisdk.gateway.model.v3

internal class GVehicle(val CarRefId: Long,
                        val Document: GDocument,
                        val LicensePlate: String,
                        val Manufacturer: String,
                        val Model: String,
                        val EngineId: String,
                        val Vin: String,
                        val Year: Int)
