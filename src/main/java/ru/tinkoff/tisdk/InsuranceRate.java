/*
 * Immutable, serializable result of a pricing call: the OSAGO and KASKO premiums, the kbm
 * coefficient and a lead id, all set once in the constructor. ApiGateway's prePricing and pricing
 * return it, and updateDeal and getUserType take it back as input.
 */
package ru.tinkoff.tisdk;

import java.io.Serializable;

public class InsuranceRate implements Serializable {
    private final double osagoPremium;
    private final double kaskoPremium;
    private final double kbm;
    private final String leadId;

    public InsuranceRate(double osagoPremium, double kaskoPremium, double kbm, String leadId) {
        this.osagoPremium = osagoPremium;
        this.kaskoPremium = kaskoPremium;
        this.kbm = kbm;
        this.leadId = leadId;
    }

    public double getOsagoPremium() {
        return osagoPremium;
    }

    public double getKaskoPremium() {
        return kaskoPremium;
    }

    public double getKbm() {
        return kbm;
    }

    public String getLeadId() {
        return leadId;
    }
}
