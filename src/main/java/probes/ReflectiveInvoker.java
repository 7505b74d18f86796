/*
 * Calls, through reflection, every method declared on four holder classes, each on one fresh
 * instance made at the start of invokeAllMethods. Methods that take parameters get arguments from
 * createDefaultArguments. Each class has its own try block. An exception stops the remaining
 * methods of that class only, and its trace is printed before the next class runs.
 */
package probes;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public abstract class ReflectiveInvoker {
  

/**
 * Builds one argument per parameter, in declaration order: int gets 0, double 0.0, boolean false,
 * String an empty string, and a List type a new ArrayList. Any other type, including long, char
 * and boxed numbers, gets null; for a primitive parameter this makes invoke throw
 * IllegalArgumentException.
 */
private static Object[] createDefaultArguments(Method method) {
    Class<?>[] params = method.getParameterTypes();
    Object[] args = new Object[params.length];

    for (int i = 0; i < params.length; i++) {
        Class<?> type = params[i];

        if (type == int.class) args[i] = 0;
        else if (type == double.class) args[i] = 0.0;
        else if (type == boolean.class) args[i] = false;
        else if (type == String.class) args[i] = "";
        else if (List.class.isAssignableFrom(type)) args[i] = new ArrayList<>();
        else if (ArrayList.class.isAssignableFrom(params[i])) {
                    args[i] = new ArrayList();
                }
        else {
            // Fallback: pass null when can't construct default
            args[i] = null;
        }
    }
    return args;
}

    public static void invokeAllMethods(String[] args) {
        FlagHolder flagHolder = new FlagHolder();
        ItemHolder itemHolder = new ItemHolder();  
        FlagThreshold flagThreshold = new FlagThreshold();
        LabeledFlagRecord labeledFlagRecord = new LabeledFlagRecord();

 
        try {
            for (Method m : FlagHolder.class.getDeclaredMethods()) {
                // getDeclaredMethods includes private methods, so access is opened before
                // invoking; an exception from inside a method arrives wrapped in
                // InvocationTargetException.
                m.setAccessible(true); 
                if (m.getParameterCount() == 0) {
                    m.invoke(flagHolder);  
                } else {
                    m.invoke(flagHolder, createDefaultArguments(m));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

         // The same pattern is repeated per class; the separate try lets this class run even after
         // an earlier one threw.
         try {
            for (Method m : ItemHolder.class.getDeclaredMethods()) {
                 m.setAccessible(true); 
                 if (m.getParameterCount() == 0) {
                     m.invoke(itemHolder);  
                 } else {
                     m.invoke(itemHolder, createDefaultArguments(m));
                 }
             }
         } catch (Exception e) {
             e.printStackTrace();
         }

         try {
            for (Method m : FlagThreshold.class.getDeclaredMethods()) {
                 m.setAccessible(true); 
                 if (m.getParameterCount() == 0) {
                     m.invoke(flagThreshold);  
                 } else {
                     m.invoke(flagThreshold, createDefaultArguments(m));
                 }
             }
         } catch (Exception e) {
             e.printStackTrace();
         }

         // Method order from getDeclaredMethods is unspecified, so calls that depend on each
         // other's state may run in any order.
         try {
            for (Method m : LabeledFlagRecord.class.getDeclaredMethods()) {
                 m.setAccessible(true); 
                 if (m.getParameterCount() == 0) {
                     m.invoke(labeledFlagRecord);  
                 } else {
                     m.invoke(labeledFlagRecord, createDefaultArguments(m));
                 }
             }
         } catch (Exception e) {
             e.printStackTrace();
         }

        
    }
}
