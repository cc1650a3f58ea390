package app.json;

/**
 * 类说明：解序列化接口
 */

@SuppressWarnings("ALL")
public abstract class Deserializer
{
    /***
     * 将字符串数据解析成对象
     *
     * @param data 数据
     * @param clazz 目标类型
     * @return 解析后的对象实例
     **/
    public abstract <T> T deserialize(String data, Class<? extends T> clazz) throws Exception;

    /**
     * @Note 构造方法
     */
    public Deserializer()
    {
    }
}
