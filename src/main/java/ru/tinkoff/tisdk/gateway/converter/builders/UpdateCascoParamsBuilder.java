/*
 * Builds the JSON body for updating an existing casco application from CascoData. The source value
 * is read from Config once, when the builder is created. buildBodyParams first rejects an empty
 * request id. It then derives an integer reference id from the vehicle id and wraps the contact
 * and vehicle details into a GUpdateCascoModel, which Gson serializes. Query parameters come from
 * the base class.
 */
package ru.tinkoff.tisdk.gateway.converter.builders;

import com.google.gson.Gson;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

import ru.tinkoff.tisdk.carreference.gateway.common.ParamsBuilder;
import ru.tinkoff.tisdk.casco.CascoData;
import ru.tinkoff.tisdk.gateway.Config;
import ru.tinkoff.tisdk.gateway.model.GCascoContact;
import ru.tinkoff.tisdk.gateway.model.GCascoDealDetails;
import ru.tinkoff.tisdk.gateway.model.GCascoVehicle;
import ru.tinkoff.tisdk.gateway.model.GCascoVehicleWrap;
import ru.tinkoff.tisdk.gateway.model.GUpdateCascoModel;
import ru.tinkoff.tisdk.utils.StringUtilsKt;

public class UpdateCascoParamsBuilder extends ParamsBuilder {

    /**
     * Read at each build, so changes made to this object after construction show up in the body.
     */
    private CascoData data;
    /**
     * Captured in the constructor, so a later change to Config does not affect a builder that
     * already exists.
     */
    private String source;

    public UpdateCascoParamsBuilder(@NotNull CascoData data) {
        source = Config.getSource();
        this.data = data;
    }

    @NotNull
    @Override
    public String buildBodyParams() {
        // Fails before any other getter is touched. The message includes the rejected value, which
        // may be null or empty.
        if (StringUtilsKt.isEmpty(data.getRequestId())) {
            throw new IllegalArgumentException("Casco application id is invalid: " + data.getRequestId());
        }
        // The vehicle id goes through Double and is then truncated toward zero, so 42.0 and 42.9
        // both become 42.
        int referenceId = Double.valueOf(data.getVehicle().getDetails().getVehicleId()).intValue();
        // The contact's name and phone appear twice: at the top level and again as the only
        // element of the contact array. The region likewise feeds both the top-level field and the
        // single vehicle entry, which passes it through Integer.valueOf.
        GUpdateCascoModel bodyParams = new GUpdateCascoModel(
                data.getRequestId(),
                data.getContact().getFirstName(),
                data.getContact().getLastName(),
                data.getContact().getMiddleName(),
                data.getContact().getPhone().getValue(),
                data.getCity().getRegion(),
                source,
                new GCascoDealDetails(
                        new GCascoContact[] {
                                new GCascoContact(
                                        data.getContact().getFirstName(),
                                        data.getContact().getLastName(),
                                        data.getContact().getMiddleName(),
                                        data.getContact().getPhone().getValue()
                                )
                        },
                        new GCascoVehicleWrap[] {
                                new GCascoVehicleWrap(
                                        new GCascoVehicle(
                                                Integer.valueOf(data.getCity().getRegion()),
                                                data.getVehicle().getProperties().getYear().getIntValue(),
                                                data.getVehicle().getDetails().getPrice(),
                                                referenceId
                                        )
                                )
                        }
                )
        );
        // Uses a fresh Gson with default settings, so null fields are left out of the JSON.
        return new Gson().toJson(bodyParams);
    }

    @NotNull
    @Override
    public Map<String, String> buildQueryParams() throws Exception {
        // Adds no query parameters of its own and returns what the base ParamsBuilder builds.
        return super.buildQueryParams();
    }
}
