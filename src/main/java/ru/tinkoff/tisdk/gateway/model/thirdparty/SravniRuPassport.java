/*
 * Passport series, number and issue date as plain strings, stored without validation and held by
 * SravniRuContact.
 */
package ru.tinkoff.tisdk.gateway.model.thirdparty;

public class SravniRuPassport {

    private final String Series;
    private final String Number;
    private final String IssueDate;

    public SravniRuPassport(String series, String number, String issueDate) {
        Series = series;
        Number = number;
        IssueDate = issueDate;
    }
}
