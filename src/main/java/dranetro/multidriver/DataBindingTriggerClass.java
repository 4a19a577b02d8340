/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package dranetro.multidriver;

public class DataBindingTriggerClass {
}
