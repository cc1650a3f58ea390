/*
 * One shared array of ten int constants; final fixes the reference, not the elements.
 */
package transformers;

public final class AttrIds {

    public static final int[] attrIds = {
            2130969841, 2130969842, 2130969843, 2130969844,
            2130969845, 2130969846, 2130969847, 2130969848,
            2130969849, 2130969850
    };

}
