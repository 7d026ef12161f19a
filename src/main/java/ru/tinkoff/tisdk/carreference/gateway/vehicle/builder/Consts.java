/*
 * Query-parameter keys and the vehicle-type value that several request builders in this package
 * share when filling their query maps.
 */
package ru.tinkoff.tisdk.carreference.gateway.vehicle.builder;

public class Consts {

    public static final String KEY_PARAM_VEHICLE_TYPE = "vehicleType";

    public static final String KEY_PARAM_MODEL_ID = "modelId";

    public static final String KEY_PARAM_VEHICLE_NAME = "vehicleName";

    public static final String KEY_PARAM_YEAR = "year";

    public static final String KEY_PARAM_TERM = "term";

    public static final String TYPE_VEHICLE_CAR = "2";
}
