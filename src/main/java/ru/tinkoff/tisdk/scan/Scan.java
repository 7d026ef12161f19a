/*
 * Identifies one required document scan by the subject it belongs to and its document type. The
 * constructor derives the id once from both values, and equality and hashing use only that id. As
 * a result, two scans with the same subject number and type are interchangeable in sets and maps.
 */
package ru.tinkoff.tisdk.scan;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

import ru.tinkoff.tisdk.utils.Preconditions;

public class Scan implements Serializable {

  public static final int SUBJECT_NUMBER_NONE = -1;

  private final String id; // SubjectNumber + Type
  // Номер контакта, к которому относится скан, либо SUBJECT_NUMBER_NONE
  private final int subjectNumber;
  @NotNull
  private final Type type;

  public Scan(int subjectNumber, @NotNull Type type) {
    this.subjectNumber = subjectNumber;
    this.type = Preconditions.checkNotNull(type);
    this.id = generateId(subjectNumber, type);
  }

  @NotNull
  public String getId() {
    return id;
  }

  public int getSubjectNumber() {
    return subjectNumber;
  }

  @NotNull
  public Type getType() {
    return type;
  }

  @Override public String toString() {
    return "Scan{" +
        "subjectNumber=" + subjectNumber +
        ", type=" + type +
        '}';
  }

  @Override public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    Scan scan = (Scan) o;

    return id.equals(scan.id);
  }

  @Override public int hashCode() {
    return id.hashCode();
  }

  @NotNull
  private String generateId(int subjectNumber, @NotNull Type type) {
    // For example, subject 2 with PASSPORT gives "2_PASSPORT", and SUBJECT_NUMBER_NONE with
    // TECH_CARD gives "-1_TECH_CARD".
    return String.format("%d_%s", subjectNumber, type);
  }

  public enum Type {
    PASSPORT,
    DRIVER_LICENCE,
    DOCUMENTS_CAR,
    TECH_CARD
  }
}
