package ru.tinkoff.tisdk

import java.io.Serializable

/**
 * Tokens of a confirmed session; the refresh token trades for new ones.
 */
class AuthData(val accessToken: String, val refreshToken: String) : Serializable
