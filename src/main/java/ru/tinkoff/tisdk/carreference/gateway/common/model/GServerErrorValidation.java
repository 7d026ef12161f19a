package ru.tinkoff.tisdk.carreference.gateway.common.model;

/**
 * One validation error of a request.
 */
public class GServerErrorValidation {

    /**
     * Код ошибки валидации.
     */
    public String ResultCode;
}
