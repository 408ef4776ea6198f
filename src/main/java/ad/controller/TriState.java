/*
 * Three-valued flag with int codes 0, 1 and 2 for unspecified, false and true.
 */
package ad.controller;

public enum TriState {

  UNSPECIFIED(0),
  FALSE(1),
  TRUE(2);

  public final int value;

  TriState(int value) {
    this.value = value;
  }
}
