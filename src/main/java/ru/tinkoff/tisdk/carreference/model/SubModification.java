/*
 * Immutable name and id pair, both checked with Preconditions.checkNotNull before being stored.
 * Since equals is not overridden, two instances are equal only when they are the same object.
 */
package ru.tinkoff.tisdk.carreference.model;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

import ru.tinkoff.tisdk.utils.Preconditions;

public class SubModification implements Serializable {
  @NotNull
  private final String name;
  @NotNull
  private final String id;

  public SubModification(@NotNull String name, @NotNull String id) {
    this.name = Preconditions.checkNotNull(name);
    this.id = Preconditions.checkNotNull(id);
  }

  @NotNull
  public String getName() {
    return name;
  }

  @NotNull
  public String getId() {
    return id;
  }
}
