/*
 * Instantiates fifteen holder classes. Then, for each class in a fixed order, it uses reflection
 * to call every method that class declares on its own instance, with arguments built by
 * defaultArguments. Each class has its own try block, so an exception ends the calls for that
 * class only: its stack trace is printed and the next class runs. Nothing is returned, and the
 * invoked methods' return values are dropped.
 */
package reflect.probe;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Reflectively invokes every declared method of the holder classes, passing default arguments.
 */
public abstract class ReflectiveFixtureRunner {

    /**
     * Builds one argument per parameter type: 0 for int, 0.0 for double, false for boolean, the
     * empty string for String, a new empty ArrayList for List or any type assignable to it, and
     * null for everything else. The primitives are boxed, as Method.invoke requires. A method
     * taking (int, String, Map) thus gets [0, "", null].
     */
    private static Object[] defaultArguments(Method m) {
        Class<?>[] pts = m.getParameterTypes();
        Object[] args = new Object[pts.length];
        for (int i = 0; i < pts.length; i++) {
            Class<?> t = pts[i];
            // Compared by identity, since each primitive type has a single Class object.
            if (t == int.class) {
                args[i] = 0;
            } else if (t == double.class) {
                args[i] = 0.0d;
            } else if (t == boolean.class) {
                args[i] = false;
            } else if (t == String.class) {
                args[i] = "";
            } else if (List.class.isAssignableFrom(t)) {
                args[i] = new ArrayList();
            } else if (ArrayList.class.isAssignableFrom(pts[i])) {
                args[i] = new ArrayList();
            } else {
                args[i] = null;
            }
        }
        return args;
    }

    /**
     * All fifteen instances are built before any method runs, so a throwing constructor ends the
     * whole run before the first invoke.
     */
    public static void runAllFixtures(String[] ignored) {
        ListHolderC listHolderC = new ListHolderC();
        ArrayBooleanHolder arrayBooleanHolder = new ArrayBooleanHolder();
        IntDoubleHolder intDoubleHolder = new IntDoubleHolder();
        ListHolderA listHolderA = new ListHolderA();
        SingleDoubleHolder singleDoubleHolder = new SingleDoubleHolder();
        TwoListsDoubleHolder twoListsDoubleHolder = new TwoListsDoubleHolder();
        ArrayIntHolder arrayIntHolder = new ArrayIntHolder();
        DoubleListBooleanHolder doubleListBooleanHolder = new DoubleListBooleanHolder();
        DoubleHolderA doubleHolderA = new DoubleHolderA();
        StringBooleanHolder stringBooleanHolder = new StringBooleanHolder();
        ListStringDoubleHolder listStringDoubleHolder = new ListStringDoubleHolder();
        StringIntFields stringIntFields = new StringIntFields();
        ListHolderB listHolderB = new ListHolderB();
        NumericFieldsA numericFieldsA = new NumericFieldsA();
        DoubleHolderB doubleHolderB = new DoubleHolderB();
        try {
            // getDeclaredMethods lists the class's own methods at every access level, including
            // static ones, but not inherited methods or constructors. It lists them in no
            // guaranteed order, so calls within one class may run in any order.
            for (Method m : ListHolderC.class.getDeclaredMethods()) {
                // Lets private methods be invoked.
                m.setAccessible(true);
                if (m.getParameterCount() == 0) {
                    // Zero-parameter methods are called without an argument array.
                    m.invoke(listHolderC);
                } else {
                    // For a static method, the instance argument is ignored.
                    m.invoke(listHolderC, defaultArguments(m));
                }
            }
        } catch (Exception e) {
            // Also reached for reflection failures: a wrong argument type raises
            // IllegalArgumentException, and an exception thrown by the method itself arrives
            // wrapped in InvocationTargetException.
            e.printStackTrace();
        }
        // Runs whether or not the previous class's calls failed.
        try {
            for (Method m : ArrayBooleanHolder.class.getDeclaredMethods()) {
                m.setAccessible(true);
                if (m.getParameterCount() == 0) {
                    m.invoke(arrayBooleanHolder);
                } else {
                    m.invoke(arrayBooleanHolder, defaultArguments(m));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The same pattern repeats for every remaining class, each on the instance built for it
        // above.
        try {
            for (Method m : IntDoubleHolder.class.getDeclaredMethods()) {
                m.setAccessible(true);
                if (m.getParameterCount() == 0) {
                    m.invoke(intDoubleHolder);
                } else {
                    m.invoke(intDoubleHolder, defaultArguments(m));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            for (Method m : ListHolderA.class.getDeclaredMethods()) {
                m.setAccessible(true);
                if (m.getParameterCount() == 0) {
                    m.invoke(listHolderA);
                } else {
                    m.invoke(listHolderA, defaultArguments(m));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            for (Method m : SingleDoubleHolder.class.getDeclaredMethods()) {
                m.setAccessible(true);
                if (m.getParameterCount() == 0) {
                    m.invoke(singleDoubleHolder);
                } else {
                    m.invoke(singleDoubleHolder, defaultArguments(m));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            for (Method m : TwoListsDoubleHolder.class.getDeclaredMethods()) {
                m.setAccessible(true);
                if (m.getParameterCount() == 0) {
                    m.invoke(twoListsDoubleHolder);
                } else {
                    m.invoke(twoListsDoubleHolder, defaultArguments(m));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            for (Method m : ArrayIntHolder.class.getDeclaredMethods()) {
                m.setAccessible(true);
                if (m.getParameterCount() == 0) {
                    m.invoke(arrayIntHolder);
                } else {
                    m.invoke(arrayIntHolder, defaultArguments(m));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            for (Method m : DoubleListBooleanHolder.class.getDeclaredMethods()) {
                m.setAccessible(true);
                if (m.getParameterCount() == 0) {
                    m.invoke(doubleListBooleanHolder);
                } else {
                    m.invoke(doubleListBooleanHolder, defaultArguments(m));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            for (Method m : DoubleHolderA.class.getDeclaredMethods()) {
                m.setAccessible(true);
                if (m.getParameterCount() == 0) {
                    m.invoke(doubleHolderA);
                } else {
                    m.invoke(doubleHolderA, defaultArguments(m));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            for (Method m : StringBooleanHolder.class.getDeclaredMethods()) {
                m.setAccessible(true);
                if (m.getParameterCount() == 0) {
                    m.invoke(stringBooleanHolder);
                } else {
                    m.invoke(stringBooleanHolder, defaultArguments(m));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            for (Method m : ListStringDoubleHolder.class.getDeclaredMethods()) {
                m.setAccessible(true);
                if (m.getParameterCount() == 0) {
                    m.invoke(listStringDoubleHolder);
                } else {
                    m.invoke(listStringDoubleHolder, defaultArguments(m));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            for (Method m : StringIntFields.class.getDeclaredMethods()) {
                m.setAccessible(true);
                if (m.getParameterCount() == 0) {
                    m.invoke(stringIntFields);
                } else {
                    m.invoke(stringIntFields, defaultArguments(m));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            for (Method m : ListHolderB.class.getDeclaredMethods()) {
                m.setAccessible(true);
                if (m.getParameterCount() == 0) {
                    m.invoke(listHolderB);
                } else {
                    m.invoke(listHolderB, defaultArguments(m));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            for (Method m : NumericFieldsA.class.getDeclaredMethods()) {
                m.setAccessible(true);
                if (m.getParameterCount() == 0) {
                    m.invoke(numericFieldsA);
                } else {
                    m.invoke(numericFieldsA, defaultArguments(m));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Last class; a failure here prints its trace and the method then returns normally.
        try {
            for (Method m : DoubleHolderB.class.getDeclaredMethods()) {
                m.setAccessible(true);
                if (m.getParameterCount() == 0) {
                    m.invoke(doubleHolderB);
                } else {
                    m.invoke(doubleHolderB, defaultArguments(m));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
