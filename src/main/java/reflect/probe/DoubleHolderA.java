/*
 * Holds one private double field, set to 52.64 on construction.
 */
package reflect.probe;

public class DoubleHolderA {

  private double ratio;

  public DoubleHolderA() {
    this.ratio = 52.64d;
  }

}
