/*
 * An address record whose public fields are named as they appear in field-based serialized output.
 * One constructor builds a default locality from the CITY_DEFAULT and code constants with only the
 * type chosen. A second names a locality without street detail. A third copies a full Address,
 * taking every code from its Kladr getters. Country and the boolean flags are fixed for every
 * instance, and the flags have no accessors, so they only reach output through code that reads
 * fields directly.
 */
package ru.tinkoff.tisdk.gateway.model;

import ru.tinkoff.tisdk.address.Address;

public class GAddress {

    /**
     * AddressType receives one of these values, but no constructor checks that the passed type is
     * one of them.
     */
    public static final String ADDRESS_TYPE_REGISTERED = "Registration";
    public static final String ADDRESS_TYPE_HOME= "Home";

    public static final String CITY_DEFAULT = "г Москва";
    public static final String CITY_CODE_DEFAULT = "7700000000000";
    public static final String POPULATED_CENTER_CODE_DEFAULT = "7700000000000";
    public static final String REGION_CODE_DEFAULT = "7700000000000";

    /**
     * Set by its initializer, so no constructor can change it.
     */
    public final String Country = "РОССИЯ";
    public final String AddressType;
    public final String RegionCode;
    public final String City;
    public final String CityCode;
    public final String PopulatedCenter;
    public final String PopulatedCenterCode;
    public final String Street;
    public final String StreetCode;
    public final String Building;
    public final String Flat;

    /**
     * Every flag keeps its initializer value of true.
     */
    private final boolean IsActive = true;

    private final boolean IsRegionReliable = true;

    private final boolean IsDistrictReliable = true;
    private final boolean IsCityReliable = true;

    private final boolean IsPopulatedCenterReliable = true;

    private final boolean IsStreetReliable = true;

    private final boolean IsBuildingReliable = true;

    private final boolean IsFlatReliable = true;


    /**
     * Street, code, building and flat stay null, so this address names only the default locality
     * with the given type.
     */
    public GAddress(String addressType) {
        AddressType = addressType;

        City = CITY_DEFAULT;
        CityCode = CITY_CODE_DEFAULT;
        PopulatedCenterCode = POPULATED_CENTER_CODE_DEFAULT;
        RegionCode = REGION_CODE_DEFAULT;

        PopulatedCenter = null;
        Street = null;
        StreetCode = null;
        Building = null;
        Flat = null;
    }

    /**
     * Arguments are stored as given. Street-level fields stay null.
     */
    public GAddress(String regionCode, String city, String cityCode, String addressType, String populatedCenter,
                    String populatedCenterCode) {
        RegionCode = regionCode;
        City = city;
        CityCode = cityCode;
        AddressType = addressType;
        PopulatedCenter = populatedCenter;
        PopulatedCenterCode = populatedCenterCode;

        Street = null;
        StreetCode = null;
        Building = null;
        Flat = null;
    }

    /**
     * address must be non-null. Building comes from the formatted form rather than a raw building
     * number.
     */
    public GAddress(String addressType, Address address) {
        AddressType = addressType;

        RegionCode = address.getRegionKladr();

        City = address.getCity();
        CityCode = address.getCityKladr();

        PopulatedCenter = address.getPopulatedCenter();
        PopulatedCenterCode = address.getPopulatedCenterKladr();

        Street = address.getStreet();
        StreetCode = address.getStreetKladr();

        Building = address.getFormattedBuilding();
        Flat = address.getFlat();
    }
}
