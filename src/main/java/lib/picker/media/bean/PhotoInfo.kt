package lib.picker.media.bean

/**
 * A picked picture or video: its path and pixel size.
 */
class PhotoInfo {
    var path: String = ""
    var width: Int = 0
    var height: Int = 0
}
