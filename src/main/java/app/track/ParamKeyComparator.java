/*
 * Lexicographic String ordering used by UploadReporter to sort encoded "key=value" pairs before
 * signing; non-String arguments throw ClassCastException.
 */
package app.track;

import java.util.Comparator;

/**
 * 类说明：参数排序比较器
 */

@SuppressWarnings("ALL")
public class ParamKeyComparator implements Comparator
{
    public ParamKeyComparator()
    {
    }

    @Override
    public int compare(Object o1, Object o2)
    {
        return ((String) o1).compareTo((String) o2);
    }
}
