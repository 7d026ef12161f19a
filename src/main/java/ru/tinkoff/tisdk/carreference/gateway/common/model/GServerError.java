package ru.tinkoff.tisdk.carreference.gateway.common.model;

import java.util.List;

@SuppressWarnings("unused")
public class GServerError {
    
    /**
     * Public mutable fields with no initializers: any of them, including ValidationErrors, may be
     * null.
     */
    public String Domain;

    /**
     * Код ошибки.
     */
    public String ResultCode;

    /**
     * Сообщение ошибки.
     */
    public String UserMessage;

    /**
     * Расширенное сообщение ошибки.
     */
    public String DeveloperMessage;

    /**
     * Коды ошибок валидации.
     */
    public List<GServerErrorValidation> ValidationErrors;


}
