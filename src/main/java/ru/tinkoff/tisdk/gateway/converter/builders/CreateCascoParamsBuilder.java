/*
 * Builds the query parameters for a CASCO lead request: the contact's phone and full name, fixed
 * campaign tags and a fixed product name. The body is always an empty string, so all data travels
 * in the URL. The phone is added only when it is present, while the name key is always present.
 */
package ru.tinkoff.tisdk.gateway.converter.builders;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.tinkoff.tisdk.carreference.gateway.common.ParamsBuilder;
import ru.tinkoff.tisdk.casco.CascoContact;
import ru.tinkoff.tisdk.casco.CascoData;
import ru.tinkoff.tisdk.subject.Phone;

public class CreateCascoParamsBuilder extends ParamsBuilder{

    private static final String KEY_CASCO_NAME = "name";
    private static final String KEY_CASCO_PHONE = "phone_mobile";
    private static final String KEY_UTM_CAMPAIGN = "utm_campaign";
    private static final String KEY_UTM_SOURCE = "utm_source";
    private static final String KEY_UTM_MEDIUM = "utm_medium";
    private static final String KEY_PRODUCT_NAME = "product_name";

    private static final String VALUE_UTM_CAMPAIGN = "TISDK";
    private static final String VALUE_UTM_SOURCE = "fines_ksk";
    private static final String VALUE_UTM_MEDIUM = "api.unp";

    private static final String VALUE_PRODUCT_NAME = "kasko";

    private CascoData data;

    public CreateCascoParamsBuilder(@NotNull CascoData data) {
        this.data = data;
    }

    @Override
    public @NotNull String buildBodyParams() {
        return "";
    }

    @Override
    public @NotNull Map<String, String> buildQueryParams() throws Exception {
        CascoContact contact = data.getContact();
        Map<String, String> params = super.buildQueryParams();

        // The phone key is added only when the contact, its phone and the phone value are all
        // non-null.
        if (contact != null) {
            Phone phone = contact.getPhone();
            if (phone != null) {
                String personalNumber = phone.getValue();
                if (personalNumber != null) {
                    // replaceFirst swaps the first '7' anywhere in the string, not only a leading
                    // digit; "79161234567" becomes "89161234567".
                    params.put(KEY_CASCO_PHONE, personalNumber.replaceFirst("7", "8"));
                }
            }
        }

        // Always put: the value is an empty string when there is no contact or no last name.
        params.put(KEY_CASCO_NAME, createCascoContactFullName(data.getContact()));

        params.put(KEY_UTM_CAMPAIGN, VALUE_UTM_CAMPAIGN);
        params.put(KEY_UTM_MEDIUM, VALUE_UTM_MEDIUM);
        params.put(KEY_UTM_SOURCE, VALUE_UTM_SOURCE);

        params.put(KEY_PRODUCT_NAME, VALUE_PRODUCT_NAME);

        return params;
    }

    /**
     * Joins last, first and middle names in that order and stops at the first empty part, so last
     * "A", first "B" and an empty middle name give "A B", while an empty last name gives "" even
     * if the other names are set.
     */
    private @NotNull String createCascoContactFullName(@Nullable CascoContact contact) {
        if (contact == null) {
            return "";
        }

        if (contact.getLastName().isEmpty()) {
            return "";

        } else if (contact.getFirstName().isEmpty()) {
            return contact.getLastName();

        } else if (contact.getMiddleName().isEmpty()) {
            return contact.getLastName() + " " + contact.getFirstName();

        } else {
            return contact.getLastName() + " " + contact.getFirstName() + " " + contact.getMiddleName();
        }
    }
}
