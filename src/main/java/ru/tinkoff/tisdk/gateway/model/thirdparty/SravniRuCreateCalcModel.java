/*
 * Request body for creating a calculation: the car description, the policy start date, the vehicle
 * document, insurer and owner contacts, the partner tag and the drivers, all fixed at
 * construction. Insurer and Owner are separate references, so the same SravniRuContact may be
 * passed for both. Every value is stored exactly as given, with no parsing or validation here.
 */
package ru.tinkoff.tisdk.gateway.model.thirdparty;

import org.jetbrains.annotations.NotNull;

public class SravniRuCreateCalcModel {

    private final String BrandId;
    private final int Year;
    private final String ModelId;
    private final String BodyName;
    private final String Transmission;
    private final String EngineSp;
    private final String Vin;
    private final String CarNumber;
    /**
     * Not a constructor parameter, so every instance carries 10 here whatever the input.
     */
    private final int UsageMonthsPerYear = 10;
    private final String PolicyStartDate;
    private final SravniRuCarDocument CarDocument;
    private final SravniRuContact Insurer;
    private final SravniRuContact Owner;
    private final SravniRuPartner Partner;
    private final SravniRuDriversInfo DriversInfo;

    public SravniRuCreateCalcModel(@NotNull String BrandId,
                                   int Year,
                                   @NotNull String ModelId,
                                   @NotNull String BodyName,
                                   @NotNull String Transmission,
                                   @NotNull String EngineSp,
                                   @NotNull String Vin,
                                   @NotNull String CarNumber,
                                   @NotNull String PolicyStartDate,
                                   @NotNull SravniRuCarDocument CarDocument,
                                   @NotNull SravniRuContact Insurer,
                                   @NotNull SravniRuContact Owner,
                                   @NotNull SravniRuPartner Partner,
                                   @NotNull SravniRuDriversInfo DriversInfo) {
        this.BrandId = BrandId;
        this.Year = Year;
        this.ModelId = ModelId;
        this.BodyName = BodyName;
        this.Transmission = Transmission;
        this.EngineSp = EngineSp;
        this.Vin = Vin;
        this.CarNumber = CarNumber;
        this.PolicyStartDate = PolicyStartDate;
        this.CarDocument = CarDocument;
        this.Insurer = Insurer;
        this.Owner = Owner;
        this.Partner = Partner;
        this.DriversInfo = DriversInfo;
    }
}
