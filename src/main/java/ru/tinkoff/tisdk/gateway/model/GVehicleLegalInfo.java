/*
 * Vehicle legal data, held mostly in public mutable fields. The no-arg constructor leaves every
 * public field null. The year constructor also sets Cost to 0 and both region fields to "77". The
 * private flags and UsagePurpose "Personal" have no accessors.
 */
package ru.tinkoff.tisdk.gateway.model;

public class GVehicleLegalInfo {

    private static final String USE_REGION_DEFAULT = "77";

    private static final Double COST_DEFAULT = 0D;

    public Integer Year;

    public String Vin;

    public String RegistrationNumber;

    public String UsageRegionCode;

    public String UseRegion;

    public GVehicleDocument Document;

    public GTechInspectionInfo TechInspectionInfo;

    private final boolean IsIrregularVin = false;

    private final boolean IsUsedWithTrailer = false;

    private final boolean IsRegistrationNumberReliable = true;


    public Double Cost;

    private String UsagePurpose = "Personal";

    public GVehicleLegalInfo() {
    }

    public GVehicleLegalInfo(Integer year) {
        Year = year;

        Cost = COST_DEFAULT;
        UsageRegionCode = USE_REGION_DEFAULT;
        UseRegion = USE_REGION_DEFAULT;

        // These nulls restate the field defaults. Document is left unassigned either way.
        RegistrationNumber = null;
        TechInspectionInfo = null;
        Vin = null;
    }
}
