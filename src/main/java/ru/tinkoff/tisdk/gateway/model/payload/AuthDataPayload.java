package ru.tinkoff.tisdk.gateway.model.payload;

/**
 * Plain holder of gateway auth data; both lifetimes are durations in seconds, not expiry moments.
 */
public class AuthDataPayload {
    public String AccessToken;//Токен доступа к шлюзу.
    public long ExpiresIn;//Время жизни токена доступа в секундах
    public String RefreshToken;//Токен обновления. Через него можно получить новый токен доступа после протухания старого.
    public long RefreshExpiresIn;//Время жизни токена обновления в секундах
    public String EncryptionKey;
    public boolean IsNewUser;//Признак нового клиента
}
