/*
 * Holds one item of the moment feed, combining page-layout data (text, images, video, goods,
 * rotation and tags) with the moment's own fields such as publisher, counts, resources and local
 * display flags. When no momentPageType is passed, it is computed once from type at construction,
 * so later changes to type do not update it; a non-numeric type then makes toInt throw
 * NumberFormatException. The adapter reads the item's view type through getItemType, which checks
 * momentPageType against MomentDynamicAdapter.mutableList.
 */
package com.mq.kiddo.mall.ui.moment.entity

import com.mq.kiddo.mall.entity.UserEntity
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.moment.adapter.MomentDynamicAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity

/**时刻动态的每一项数据
 * 根据momentPageType属性来区分条目类型，不在已知类型列表中的返回-404
 * **/
data class MomentPageContentDto(
    var type: String = "1",
    var momentPageType: Int = type.toInt(),
    var textContent: String?=null,
    var lineNum:String?=null,
    var imageList: MutableList<PageContentImageDto>?=null,//图片列表
    var imageLargeDTO: PageContentImageLargeDto?=null,
    var videoDTO: PageContentVideoDto?=null,
    var goodsDTO: PageContentGoodListDto?=null,
    var rotationList: MutableList<PageContentRotationDto>?=null,
    var tagList: MutableList<MomentTag>?=null,
    var gmtCreate: Long?=null,
    var test: String? = null,

    var mediumId: String ="",                           //动态ID
    var gmtModified: Long =0L,                       //修改时间
    var content: String = "",                           //动态内容
    var userId: String = "",                            //用户编号
    var publishTime: Long = 0L,                         //发布时间
    var status: String = "",                            //动态状态
    var orderSeq: String = "",                          //排序
    var resourceDTOS: MutableList<MomentResourceDTO>? = mutableListOf(),    //图片资源列表
    var videoResourceDTOS: MutableList<MomentVideoResourceDTO>? = mutableListOf(), //视频资源列表
    var circleDTOS: MutableList<CircleDTO>? = mutableListOf(),              //圈子列表
    var topicList: MutableList<String>? = mutableListOf(),                  //话题列表
    var extension: String = "",                         //扩展信息
    var userDTO: UserEntity? = UserEntity(),                // 发表这条动态的用户的信息
    var operatorId: String = "",                        //操作人ID
    var operatorName: String = "",                      //操作人名称

    var itemIdList: MutableList<String>? = mutableListOf(),                   //商品项ID

    var likeNumber: Int = 0,                             //点赞数
    var favorNumber: Int = 0,                            //喜欢数
    var shareNumber: Int = 0,                            //分享数
    var likeNumberValue: String = "",                    //点赞数
    var favorNumberValue: String = "",                   //喜欢数
    var shareNumberValue: String = "",                   //分享数
    var mediumType: String = "",                       //动态类型
    var isLike: String = "",                          //是否点赞
    var isShare: String = "",                         // 是否分享
    var isFavor: String = "",                         //是否收藏
    var isFollow: String = "",

    var title: String = "",                             //标题
    var typeTag: String = "",                           //内容标识
    var coverImage: String = "",                        //封面图url
    var goods: MutableList<GoodsEntity>? = null,                   //关联的商品

    var userList: MutableList<UserAt>?=null,
    var pageContent: String = "",                     //个人主页显示的内容
    var mDivideIsShow: Boolean = false,
    var mOldPosition: Int = 0,
    var mPlayTag: String = "",//播放标识
    var mIsSelfAdd :Boolean = false,//是否是本地自己加上的数据
    var mSelfPosition :Int =0//本地加上的数据的位置
) : MultiItemEntity {

    // Returns momentPageType only when it appears in the adapter's shared list, otherwise -404.
    // For example, with the defaults, type "1" gives momentPageType 1, which is returned if the
    // list holds 1 and becomes -404 if it does not.
    override fun getItemType(): Int {
        // The list is read on every call, so whatever it holds at that moment decides the result,
        // not what it held when the item was built.
        if(!MomentDynamicAdapter.mutableList.contains(momentPageType)){
            // Every unlisted type, whether negative, zero or unknown, collapses to this single
            // value.
            return -404
        }

        // Reaching here means the type is listed, so the raw value is passed through unchanged as
        // the view type.
        return momentPageType
    }
}
