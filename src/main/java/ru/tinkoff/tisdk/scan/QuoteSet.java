/*
 * Policy id and phone pair. Both are checked for non-blank content at construction and are then
 * only read through getters.
 */
package ru.tinkoff.tisdk.scan;

import org.jetbrains.annotations.NotNull;

import ru.tinkoff.tisdk.utils.Preconditions;
import ru.tinkoff.tisdk.utils.StringUtilsKt;

public class QuoteSet {

    private final String PolicyId;
    private final String Phone;

    public QuoteSet(@NotNull String policyId, @NotNull String phone) {
        // The checks run in order, so the policy id is checked before the phone is examined.
        Preconditions.checkArgument(StringUtilsKt.isNotBlank(policyId));
        PolicyId = policyId;
        Preconditions.checkArgument(StringUtilsKt.isNotBlank(phone));
        Phone = phone;
    }

    @NotNull
    public String getPolicyId() {
        return PolicyId;
    }

    @NotNull
    public String getPhone() {
        return Phone;
    }
}
