/*
 * Holds a private int of 13 and a double of 74.34.
 */
package reflect.probe;

public class IntDoubleHolder {

  private int index;
  private double weight;

  public IntDoubleHolder() {
    this.index = 13;
    this.weight = 74.34d;
  }

}
