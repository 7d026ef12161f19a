/*
 * Builds the query parameters for a check on whether a diagnostic card is needed. It sends the
 * effective date, the VIN from the vehicle document and the year id from the vehicle's properties.
 * It also sends fixed values for transit status, category, vehicle type, usage and maximum weight.
 * The body is empty, so everything goes in the URL.
 */
package ru.tinkoff.tisdk.gateway.converter.builders;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import ru.tinkoff.tisdk.Vehicle;
import ru.tinkoff.tisdk.carreference.gateway.common.ParamsBuilder;
import ru.tinkoff.tisdk.vehicle.VehicleDocument;

public class DiagnosticCardNeedParamsBuilder extends ParamsBuilder {

    private static final String KEY_EFFECTIVE_DATE = "effectiveDate";
    private static final String KEY_VIN = "VIN";
    private static final String KEY_YEAR = "year";
    private static final String KEY_TRANSIT_TECH_INSPECTION = "isTransitForTechInspection";
    private static final String KEY_CATEGORY = "category";
    private static final String KEY_VEHICLE_TYPE = "vehicleType";
    private static final String KEY_VEHICLE_USAGE = "vehicleUsage";
    private static final String KEY_MAX_WEIGHT = "maxWeight";

    private static final String FORMAT_DATE_PARAM = "yyyy-MM-dd";

    /**
     * These values are sent the same for every vehicle; nothing in the vehicle or its document
     * changes them.
     */
    private static final String DEFAULT_VALUE_CATEGORY_DRIVER = "B";
    private static final String DEFAULT_VALUE_VEHICLE_TYPE = "Car";
    private static final String DEFAULT_VALUE_VEHICLE_USAGE = "personal";
    private static final String DEFAULT_VALUE_MAX_WEIGHT = "3500";

    /**
     * Not final, but nothing here reassigns it, so the values given to the constructor are the
     * ones sent.
     */
    private Date effectiveDate;
    private Vehicle vehicle;
    private VehicleDocument vehicleDocument;

    public DiagnosticCardNeedParamsBuilder(@NotNull Date effective, @NotNull Vehicle vehicle,
                                           @NotNull VehicleDocument vehicleDocument) {
        this.effectiveDate = effective;
        this.vehicle = vehicle;
        this.vehicleDocument = vehicleDocument;
    }

    @Override
    public @NotNull String buildBodyParams() {
        return "";
    }

    @Override
    public @NotNull Map<String, String> buildQueryParams() throws Exception {
        Map<String, String> params = super.buildQueryParams();

        // A new SimpleDateFormat is made per call because the class is not thread-safe. The
        // pattern gives a zero-padded year-month-day string.
        DateFormat dateFormat = new SimpleDateFormat(FORMAT_DATE_PARAM, Locale.getDefault());
        params.put(KEY_EFFECTIVE_DATE, dateFormat.format(effectiveDate));
        params.put(KEY_VIN, vehicleDocument.getVin());
        // The year comes from the vehicle's properties as its id, not from the vehicle document.
        params.put(KEY_YEAR,  vehicle.getProperties().getYear().getId());

        // Sent as the literal string "false".
        params.put(KEY_TRANSIT_TECH_INSPECTION, String.valueOf(false));
        params.put(KEY_CATEGORY, DEFAULT_VALUE_CATEGORY_DRIVER);
        params.put(KEY_VEHICLE_TYPE, DEFAULT_VALUE_VEHICLE_TYPE);
        params.put(KEY_VEHICLE_USAGE, DEFAULT_VALUE_VEHICLE_USAGE);
        params.put(KEY_MAX_WEIGHT, DEFAULT_VALUE_MAX_WEIGHT);
        return params;
    }
}
