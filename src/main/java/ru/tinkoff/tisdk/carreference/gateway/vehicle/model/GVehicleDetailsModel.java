/*
 * Carries the vehicle lookup inputs in public fields filled by the constructor: a model id, year,
 * engine, AutoBox and GeerBox ids, and an optional region.
 */
package ru.tinkoff.tisdk.carreference.gateway.vehicle.model;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GVehicleDetailsModel {
    public String ModelId;
    public int Year;
    public String EngineId;
    public String AutoBoxId;
    public String GeerBoxId;
    public String Region;

    /**
     * Parameters run engineId before autoBoxId, unlike queryVehicleDetails in ApiGatewayImpl; only
     * region may be null.
     */
    public GVehicleDetailsModel(@NotNull String modelId,
                                int year,
                                @NotNull String engineId,
                                @NotNull String autoBoxId,
                                @NotNull String geerBoxId,
                                @Nullable String region) {
        ModelId = modelId;
        Year = year;
        EngineId = engineId;
        AutoBoxId = autoBoxId;
        GeerBoxId = geerBoxId;
        Region = region;
    }
}
