/*
 * Holds two private ints, initialized to 37 and 42.
 */
package reflect.probe;

public class NumericFieldsA {

  private int firstNumber;
  private int secondNumber;

  public NumericFieldsA() {
    this.firstNumber = 37;
    this.secondNumber = 42;
  }

}
