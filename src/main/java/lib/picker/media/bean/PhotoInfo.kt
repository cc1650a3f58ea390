package lib.picker.media.bean

/**
 * A picked photo or video: local path and its size in pixels.
 */
class PhotoInfo {
    var path: String = ""
    var width: Int = 0
    var height: Int = 0
}
