/*
 * Compares raw objects as Strings in lexicographic order; non-String arguments throw
 * ClassCastException.
 */
package app.media.model;

import java.util.Comparator;

/**
 * 类说明：字符串比较
 */
public class StringComparator implements Comparator
{
    @Override
    public int compare(Object o1, Object o2)
    {
        return ((String)o1).compareTo((String)o2);
    }
}
