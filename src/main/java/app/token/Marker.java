package app.token;

/**
 * 类说明：标记物
 */

@SuppressWarnings("ALL")
public class Marker
{

    /**
     * @Note 构造方法
     */
    public Marker()
    {
    }
}
