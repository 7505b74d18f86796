/*
 * Holds one private double measure, set to 81.75 when constructed.
 */
package reflect.probe;

public class SingleDoubleHolder {

  private double measure;

  public SingleDoubleHolder() {
    this.measure = 81.75d;
  }

}
