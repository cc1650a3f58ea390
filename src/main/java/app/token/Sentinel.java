package app.token;

/**
 * 类说明：哨兵
 */

@SuppressWarnings("ALL")
public class Sentinel
{

    /**
     * @Note 构造方法
     */
    public Sentinel()
    {
    }
}
