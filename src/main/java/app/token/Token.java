package app.token;

/**
 * 类说明：令牌
 */

@SuppressWarnings("ALL")
public class Token
{

    /***所包含的数据***/
    public String value;

    /**
     * @Note 构造方法
     */
    public Token()
    {
    }
}
