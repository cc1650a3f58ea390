package app.media.model;

/**
 * 类说明：媒体资源类型
 */
public enum MediaType
{
    /***图片***/
    IMAGE,
    /***视频***/
    VIDEO;

    /**
     * Enum constructors are implicitly private, so this empty one changes nothing for the two
     * constants.
     */
    private MediaType()
    {
    }
}
