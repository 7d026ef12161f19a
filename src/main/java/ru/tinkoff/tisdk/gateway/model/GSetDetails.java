/*
 * Holds an Osago quote fixed at construction. KaskoQuote and SetNumber start null and may be set
 * later.
 */
package ru.tinkoff.tisdk.gateway.model;

public class GSetDetails {

    public final GQuote OsagoQuote;

    public GQuote KaskoQuote;

    public String SetNumber;

    public GSetDetails(GQuote osagoQuote) {
        OsagoQuote = osagoQuote;
    }
}
