package app.track.config;

/**
 * 跟踪器选项 {@link TrackerConfig}
 */
@SuppressWarnings("ALL")
public class TrackerOptions
{
    /**
     * @Note 构造方法
     */
    public TrackerOptions()
    {
    }
}
