/*
 * Declares four enum constants: all, left, right and none.
 */
package app.lookup;

public enum SideFilter {
    all,
    left,
    right,
    none
}
