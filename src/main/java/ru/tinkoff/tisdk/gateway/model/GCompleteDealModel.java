/*
 * A flat set of public fields describing a deal: vehicle identifiers, deal and set numbers, phone,
 * premium, Kbm, duration and marketing tags. The constructor copies each argument into its field.
 * Only sts and the two marketing values are marked nullable.
 */
package ru.tinkoff.tisdk.gateway.model;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GCompleteDealModel {

    /**
     * Fields are public and non-final, so callers may change any value after construction.
     */
    public String LicensePlate;

    public String Sts;

    public String License;

    public String Region;

    public String SetNumber;

    public String DealId;

    public String Vin;

    public String Phone;

    public double Premium;

    public double Kbm;

    public int Duration;

    public String MarketingChannel;
    public String MarketingSource;

    /**
     * licencePlate feeds LicensePlate, and VIN and KBM feed Vin and Kbm. The field names, not the
     * parameter names, are what field-based serialization emits.
     */
    public GCompleteDealModel(@NotNull String licencePlate,
                              @Nullable String sts,
                              @NotNull String license,
                              @NotNull String region,
                              @NotNull String setNumber,
                              @NotNull String dealId,
                              @NotNull String VIN,
                              @NotNull String phone,
                              double premium,
                              double KBM,
                              int duration,
                              @Nullable String marketingChannel,
                              @Nullable String marketingSource) {
        LicensePlate = licencePlate;
        Sts = sts;
        License = license;
        Region = region;
        SetNumber = setNumber;
        DealId = dealId;
        Vin = VIN;
        Phone = phone;
        Premium = premium;
        Kbm = KBM;
        Duration = duration;
        MarketingChannel = marketingChannel;
        MarketingSource = marketingSource;
    }


}
