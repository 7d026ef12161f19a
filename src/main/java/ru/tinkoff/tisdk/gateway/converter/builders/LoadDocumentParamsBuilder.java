/*
 * Supplies the request parameters for sending a QuoteSet: the body is the QuoteSet serialized to
 * JSON by Gson, and no query parameters are given.
 */
package ru.tinkoff.tisdk.gateway.converter.builders;

import com.google.gson.Gson;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.tinkoff.tisdk.carreference.gateway.common.ParamsBuilder;
import ru.tinkoff.tisdk.scan.QuoteSet;

public class LoadDocumentParamsBuilder extends ParamsBuilder {

  private QuoteSet quoteSet;

  public LoadDocumentParamsBuilder(@NotNull QuoteSet quoteSet) {
    this.quoteSet = quoteSet;
  }

  @Override
  @NotNull
  public String buildBodyParams() {
    // A new Gson is created on each call, so the body reflects the set's state at call time.
    return new Gson().toJson(quoteSet);
  }

  @Override
  @Nullable
  public Map<String, String> buildQueryParams() throws Exception {
    return null;
  }
}
