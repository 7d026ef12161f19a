/*
 * Pairs a car model with its maker, built from names and integer ids that are turned into decimal
 * strings; for example, model id 42 becomes "42".
 */
package ru.tinkoff.tisdk.carreference.model;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

public class MakerAndModel implements Serializable {

  @NotNull
  private final Model model;

  @NotNull
  private final Maker maker;

  public MakerAndModel(@NotNull String modelName, int modelId, @NotNull String makerName, int makerId) {
    this.model = new Model(modelName, String.valueOf(modelId));
    this.maker = new Maker(makerName, String.valueOf(makerId));
  }

  @NotNull
  public Model getModel() {
    return model;
  }

  @NotNull
  public Maker getMaker() {
    return maker;
  }
}
