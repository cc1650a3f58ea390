package app.base.viewmodel;

/**
 * The attributes each shape view reads (values/base.xml, pinned in public.xml), one run of
 * consecutive ids per view; ShapeGradient holds the single gradient orientation attribute. Each
 * field is one shared static array instance, so callers read and write the same array, not a copy.
 */
public final class AttrIds {
    public static final int[] ShapeConstraintLayout = new int[]{2130968805, 2130968806, 2130968807, 2130968808, 2130968809, 2130968810, 2130968811,
            2130968812, 2130968813, 2130968814, 2130968815, 2130968816, 2130968817};
    public static final int[] ShapeEditText = new int[]{2130969002, 2130969003, 2130969004, 2130969005, 2130969006, 2130969007};
    public static final int[] ShapeFrameLayout = new int[]{2130969046, 2130969047, 2130969048, 2130969049, 2130969050, 2130969051, 2130969052,
            2130969053, 2130969054, 2130969055, 2130969056, 2130969057, 2130969058};
    public static final int[] ShapeLinearLayout = new int[]{2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301,
            2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307};
    public static final int[] ShapeRelativeLayout = new int[]{2130969504, 2130969505, 2130969506, 2130969507, 2130969508, 2130969509, 2130969510,
            2130969511, 2130969512, 2130969513, 2130969514, 2130969515, 2130969516};
    public static final int[] ShapeTextView = new int[]{2130969882, 2130969883, 2130969884, 2130969885, 2130969886, 2130969887, 2130969888,
            2130969889, 2130969890, 2130969891, 2130969892, 2130969893, 2130969894, 2130969895};
    public static final int[] ShapeGradient = new int[]{2130969100};
}
