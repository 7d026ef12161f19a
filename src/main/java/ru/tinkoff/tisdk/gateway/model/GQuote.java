/*
 * A quote carrying drivers, dates, insurer and owner numbers, and marketing tags, with TermType
 * fixed to Annual. Coverages and Result start null until assigned. GCoverages holds a theft cover
 * whose territory is always Russia, and GTheft holds only the insured sum.
 */
package ru.tinkoff.tisdk.gateway.model;

public class GQuote {

    public final String TermType = "Annual";

    public final GDrivers Drivers;

    public final String MarketingSource;

    public final String MarketingChannel;

    /**
     * The only non-final date, so EffectiveDate can be set after construction while ExpirationDate
     * cannot.
     */
    public String EffectiveDate;

    public final String ExpirationDate;

    public final Integer InsurerNumber;

    public final Integer VehicleOwnerNumber;

    public GCoverages Coverages;

    public GDealResult Result;

    public GQuote(GDrivers drivers, String marketingSource, String marketingChannel) {
        // For example, new GQuote(d, src, ch) gives null EffectiveDate and ExpirationDate and sets
        // InsurerNumber and VehicleOwnerNumber to 1.
        this(drivers, null, null, 1, 1, marketingSource, marketingChannel);
    }

    public GQuote(GDrivers drivers, String effectiveDate, String expirationDate,
                  Integer insurerNumber, Integer vehicleOwnerNumber, String marketingSource, String marketingChannel) {
        Drivers = drivers;
        EffectiveDate = effectiveDate;
        ExpirationDate = expirationDate;
        InsurerNumber = insurerNumber;
        VehicleOwnerNumber = vehicleOwnerNumber;
        MarketingSource = marketingSource;
        MarketingChannel = marketingChannel;
    }

    public static class GCoverages {

        public final GTheft Theft;

        public final String InsuranceTerritory = "Russia";

        public GCoverages(GTheft theft) {
            Theft = theft;
        }
    }

    public static class GTheft {

        public final Double InsuredSum;

        public GTheft(Double insuredSum) {
            InsuredSum = insuredSum;
        }
    }
}
