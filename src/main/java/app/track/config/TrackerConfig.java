/*
 * Holds tracker settings: retry count defaulting to 2, verbosity defaulting to FULL, and options
 * created on first access.
 */
package app.track.config;

/**
 * 跟踪器配置
 */
@SuppressWarnings("ALL")
public final class TrackerConfig
{
    /***事件重试次数***/
    public int retryCount;

    /***监视器选项***/
    public TrackerOptions options;

    /***详细程度***/
    public Verbosity verbosity;

    /**
     * @Note 构造方法
     */
    public TrackerConfig()
    {
        this.retryCount = 2;
        this.verbosity = Verbosity.FULL;
    }

    /**
     * @Note 获取监视器选项
     */
    public TrackerOptions getOptions()
    {
        // Lazy creation means getOptions never returns null.
        if (this.options == null)
        {
            this.options = new TrackerOptions();
        }
        return options;
    }
}
