/*
 * Series, number and issue date of a document, stored as given. SravniRuCarDocument extends it,
 * and SravniRuContact holds one.
 */
package ru.tinkoff.tisdk.gateway.model.thirdparty;

public class SravniRuLicense {

    private final String Series;
    private final String Number;
    private final String Date;

    public SravniRuLicense(String series,
                           String number,
                           String issueDate) {
        Series = series;
        Number = number;
        Date = issueDate;
    }
}
