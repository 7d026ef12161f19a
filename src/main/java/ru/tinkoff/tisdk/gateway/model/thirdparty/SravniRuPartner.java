/*
 * Fixed partner tag: every instance carries the same three constant strings.
 */
package ru.tinkoff.tisdk.gateway.model.thirdparty;

@SuppressWarnings("FieldCanBeLocal")
public class SravniRuPartner {

    private final String Medium = "app_pdd";
    private final String Source = "tinkoff.ru";
    private final String Campaign = "penalty_1";
}
