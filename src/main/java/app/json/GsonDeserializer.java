package app.json;

import com.google.gson.Gson;
import com.google.gson.internal.Primitives;

/**
 * 类说明：JSON 解序列化实现
 */

@SuppressWarnings("ALL")
public class GsonDeserializer extends Deserializer
{
    /***内部引用***/
    public final Gson gson;

    /**
     * 将字符串数据解析成对象
     *
     * @param data 数据
     * @param clazz 目标类型
     * @return 解析后的对象实例
     **/
    @Override
    public <T> T deserialize(String data, Class<? extends T> clazz) throws Exception
    {
        Object object = this.gson.fromJson(data, clazz);
        // Class.cast on a primitive class such as int.class rejects every boxed value, so the cast
        // uses the class returned by Primitives.wrap.
        Class<? extends T> cls = Primitives.wrap(clazz);
        return cls.cast(object);
    }

    /**
     * @Note 构造方法
     */
    public GsonDeserializer()
    {
        this.gson = new Gson();
    }
}
