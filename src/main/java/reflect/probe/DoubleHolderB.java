/*
 * Holds one private double field, set to 49.89 on construction.
 */
package reflect.probe;

public class DoubleHolderB {

  private double ratio;

  public DoubleHolderB() {
    this.ratio = 49.89d;
  }

}
