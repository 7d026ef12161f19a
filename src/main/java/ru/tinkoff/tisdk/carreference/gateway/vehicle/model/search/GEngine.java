/*
 * Gson target with three string fields; EngineHorsePower is kept as text, not a number.
 */
package ru.tinkoff.tisdk.carreference.gateway.vehicle.model.search;

public class GEngine {
    public String EngineId;
    public String Engine;
    public String EngineHorsePower;
}
