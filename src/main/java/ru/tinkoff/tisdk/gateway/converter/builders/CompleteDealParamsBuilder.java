/*
 * Builds the parameters for completing a deal. The body is the Gson JSON of a GCompleteDealModel
 * assembled from the deal, the full quote data, the kbm value and the marketing labels. The query
 * map is the base one plus an IntegrationId.
 */
package ru.tinkoff.tisdk.gateway.converter.builders;

import com.google.gson.Gson;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.tinkoff.tisdk.Deal;
import ru.tinkoff.tisdk.FullQuoteData;
import ru.tinkoff.tisdk.InsuranceConditions;
import ru.tinkoff.tisdk.carreference.gateway.common.ParamsBuilder;
import ru.tinkoff.tisdk.gateway.model.GCompleteDealModel;
import ru.tinkoff.tisdk.utils.Preconditions;
import ru.tinkoff.tisdk.utils.StringUtilsKt;
import ru.tinkoff.tisdk.vehicle.VehicleDocument;

public class CompleteDealParamsBuilder extends ParamsBuilder {

    /**
     * Fields only keep references, so the deal and quote data are read when buildBodyParams runs,
     * not when the builder is created.
     */
    private final Deal deal;
    private final FullQuoteData fullQuoteData;
    private final double kbm;
    private final String marketingChannel;
    private final String marketingSource;

    public CompleteDealParamsBuilder(@NotNull Deal deal, @NotNull FullQuoteData fullQuoteData, double kbm,
                                     @Nullable String marketingChannel, @Nullable String marketingSource) {
        this.deal = deal;
        this.fullQuoteData = fullQuoteData;
        this.kbm = kbm;
        this.marketingChannel = marketingChannel;
        this.marketingSource = marketingSource;
    }

    @Override
    public @NotNull String buildBodyParams() {
        // The certificate number is used only when the document type is STS and its series number
        // is not empty; otherwise it stays null, and Gson by default leaves null fields out of the
        // JSON.
        String sts = null;
        if (fullQuoteData.getVehicleDocument().getTypeDocument() == VehicleDocument.TypeDocument.STS &&
                !StringUtilsKt.isEmpty(fullQuoteData.getVehicleDocument().getSeriesNumber())) {
            sts = fullQuoteData.getVehicleDocument().getSeriesNumber();
        }

        String dealId = Preconditions.checkNotNull(deal.getId());

        // Arguments are positional; several are Strings, so swapping two of them compiles but puts
        // values in the wrong JSON fields.
        return new Gson().toJson(new GCompleteDealModel(
                fullQuoteData.getVehicleDocument().getLicensePlate(),
                sts,
                fullQuoteData.getDrivers().getLicense(),
                fullQuoteData.getOwner().getRegisteredAddress().getRegion(),
                deal.getSetNumber(),
                dealId,
                fullQuoteData.getVehicleDocument().getVin(),
                fullQuoteData.getInsurer().getPhone().getValue(),
                deal.getResult().getTotalPremium(),
                kbm,
                InsuranceConditions.INSURANCE_DURATION_DAYS,
                marketingChannel,
                marketingSource
        ));
    }

    @Override
    public @NotNull Map<String, String> buildQueryParams() throws Exception {
        Map<String, String> params = super.buildQueryParams();
        // put replaces any IntegrationId the base map may already hold.
        params.put("IntegrationId", createIntegrationId());
        return params;
    }
}
