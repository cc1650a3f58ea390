/*
 * Serializable record of one moment. It bundles text, publishing and status fields, attached
 * media, goods, users, circles, topics, banner and page-content lists, and per-viewer flags and
 * counters. Every accessor reads or replaces a field directly, with no checks, copies or derived
 * values. A list returned by a getter is the same object the entity holds, so changes to it are
 * seen by every holder of this instance. Most fields start non-null: empty strings, empty lists
 * and a fresh UserEntity. userList, goods and itemDTOS start null, and any setter can store null,
 * so readers must check before use.
 */
package com.mq.kiddo.mall.ui.moment.entity;

import com.mq.kiddo.mall.entity.UserEntity;
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity;
import com.mq.kiddo.mall.ui.groupon.bean.BannerBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Declared final, so no subclass can change these accessors. As a Serializable class, every field,
 * including the nested lists and userDTO, is written when an instance is serialized, and that only
 * succeeds if their current contents are serializable too.
 */
public final class MomentEntity implements Serializable {
    /**
     * gmtCreate, gmtModified and publishTime are plain longs that default to 0. Nothing here
     * converts or validates them, so an unset instance reports 0 for each.
     */
    private long gmtCreate;
    private long gmtModified;
    /**
     * Starts as an empty mutable ArrayList, so callers can add to it through getResourceDTOS
     * without a null check. That holds until setResourceDTOS replaces it, possibly with null.
     */
    private List<MomentResourceDTO> resourceDTOS = new ArrayList();
    private List<MomentVideoResourceDTO> videoResourceDTOS = new ArrayList();
    /**
     * Unlike most lists here, userList, goods and itemDTOS have no initializer and stay null until
     * their setters run.
     */
    private List<UserAt> userList;
    private List<GoodsEntity> goods;
    private List<CircleDTO> circleDTOS = new ArrayList();
    private List<String> topicList = new ArrayList();
    /**
     * A new UserEntity is created per instance, so getUserDTO is non-null until setUserDTO stores
     * something else.
     */
    private UserEntity userDTO = new UserEntity();
    /**
     * String fields start empty rather than null, so string methods can be called on them in an
     * unset instance without a null check.
     */
    private String mediumId = "";
    private String content = "";
    private String type = "";
    private String userId = "";
    private String status = "";
    private String orderSeq = "";
    private String extension = "";
    private String operatorId = "";
    private String operatorName = "";
    private List<String> itemIdList = new ArrayList();
    private long publishTime;
    /**
     * The int counts and their String counterparts further down are independent fields. Setting
     * likeNumber does not update likeNumberValue, so the two can disagree unless both setters are
     * called.
     */
    private int likeNumber;
    private int favorNumber;
    private int shareNumber;
    private String likeNumberValue = "";
    private String favorNumberValue = "";
    private String shareNumberValue = "";
    private String mediumType = "";
    /**
     * The per-viewer flags are Strings, not booleans, and nothing in this class maps them to true
     * or false, so the values compared against are up to callers.
     */
    private String isLike = "";
    private String isShare = "";
    private String isFavor = "";
    private String isFollow = "";
    private List<GoodsEntity> itemDTOS;
    private String title = "";
    private String typeTag = "";
    private String coverImage = "";
    /**
     * The only boolean field. No constructor sets it, so it starts false and changes only through
     * setExpand.
     */
    private boolean isExpand;
    private String refuseReason = "";
    private String sortValue = "";
    private String pageContent = "";
    private List<MomentPageContentDto> pageContentList = new ArrayList();
    private List<BannerBean> bannerList = new ArrayList();

    public final List<BannerBean> getBannerList() {
        return this.bannerList;
    }

    public final List<CircleDTO> getCircleDTOS() {
        return this.circleDTOS;
    }

    public final String getContent() {
        return this.content;
    }

    public final String getCoverImage() {
        return this.coverImage;
    }

    public final String getExtension() {
        return this.extension;
    }

    public final int getFavorNumber() {
        return this.favorNumber;
    }

    public final String getFavorNumberValue() {
        return this.favorNumberValue;
    }

    public final long getGmtCreate() {
        return this.gmtCreate;
    }

    public final long getGmtModified() {
        return this.gmtModified;
    }

    /**
     * May return null: goods has no initializer and stays null until setGoods runs.
     */
    public final List<GoodsEntity> getGoods() {
        return this.goods;
    }

    /**
     * Holds the same element type as goods but is a separate field; setting one leaves the other
     * unchanged.
     */
    public final List<GoodsEntity> getItemDTOS() {
        return this.itemDTOS;
    }

    public final List<String> getItemIdList() {
        return this.itemIdList;
    }

    public final int getLikeNumber() {
        return this.likeNumber;
    }

    public final String getLikeNumberValue() {
        return this.likeNumberValue;
    }

    public final String getMediumId() {
        return this.mediumId;
    }

    public final String getMediumType() {
        return this.mediumType;
    }

    public final String getOperatorId() {
        return this.operatorId;
    }

    public final String getOperatorName() {
        return this.operatorName;
    }

    public final String getOrderSeq() {
        return this.orderSeq;
    }

    public final String getPageContent() {
        return this.pageContent;
    }

    public final List<MomentPageContentDto> getPageContentList() {
        return this.pageContentList;
    }

    public final long getPublishTime() {
        return this.publishTime;
    }

    public final String getRefuseReason() {
        return this.refuseReason;
    }

    public final List<MomentResourceDTO> getResourceDTOS() {
        return this.resourceDTOS;
    }

    public final int getShareNumber() {
        return this.shareNumber;
    }

    public final String getShareNumberValue() {
        return this.shareNumberValue;
    }

    public final String getSortValue() {
        return this.sortValue;
    }

    public final String getStatus() {
        return this.status;
    }

    public final String getTitle() {
        return this.title;
    }

    public final List<String> getTopicList() {
        return this.topicList;
    }

    public final String getType() {
        return this.type;
    }

    public final String getTypeTag() {
        return this.typeTag;
    }

    public final UserEntity getUserDTO() {
        return this.userDTO;
    }

    public final String getUserId() {
        return this.userId;
    }

    /**
     * May return null until setUserList has stored a list.
     */
    public final List<UserAt> getUserList() {
        return this.userList;
    }

    public final List<MomentVideoResourceDTO> getVideoResourceDTOS() {
        return this.videoResourceDTOS;
    }

    /**
     * Returns the String flag, not a boolean, despite the is prefix; an unset instance returns an
     * empty string.
     */
    public final String isFavor() {
        return this.isFavor;
    }

    public final String isFollow() {
        return this.isFollow;
    }

    public final String isLike() {
        return this.isLike;
    }

    public final String isShare() {
        return this.isShare;
    }

    public final boolean isExpand() {
        return this.isExpand;
    }

    public final void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
    }

    /**
     * Stores the caller's list by reference, so later changes the caller makes to it show through
     * getBannerList. Passing null makes that getter return null.
     */
    public final void setBannerList(List<BannerBean> bannerList) {
        this.bannerList = bannerList;
    }

    public final void setCircleDTOS(List<CircleDTO> circleDTOS) {
        this.circleDTOS = circleDTOS;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public final void setExtension(String extension) {
        this.extension = extension;
    }

    /**
     * Writes the field read by isFavor. The setter drops the is prefix, as setLike, setShare and
     * setFollow do.
     */
    public final void setFavor(String isFavor) {
        this.isFavor = isFavor;
    }

    public final void setFavorNumber(int favorNumber) {
        this.favorNumber = favorNumber;
    }

    public final void setFavorNumberValue(String favorNumberValue) {
        this.favorNumberValue = favorNumberValue;
    }

    public final void setFollow(String isFollow) {
        this.isFollow = isFollow;
    }

    public final void setGmtCreate(long gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public final void setGmtModified(long gmtModified) {
        this.gmtModified = gmtModified;
    }

    public final void setGoods(List<GoodsEntity> goods) {
        this.goods = goods;
    }

    public final void setItemDTOS(List<GoodsEntity> itemDTOS) {
        this.itemDTOS = itemDTOS;
    }

    public final void setItemIdList(List<String> itemIdList) {
        this.itemIdList = itemIdList;
    }

    public final void setLike(String isLike) {
        this.isLike = isLike;
    }

    /**
     * There is no range check, so a negative count is stored as given.
     */
    public final void setLikeNumber(int likeNumber) {
        this.likeNumber = likeNumber;
    }

    public final void setLikeNumberValue(String likeNumberValue) {
        this.likeNumberValue = likeNumberValue;
    }

    public final void setMediumId(String mediumId) {
        this.mediumId = mediumId;
    }

    public final void setMediumType(String mediumType) {
        this.mediumType = mediumType;
    }

    public final void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public final void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public final void setOrderSeq(String orderSeq) {
        this.orderSeq = orderSeq;
    }

    public final void setPageContent(String pageContent) {
        this.pageContent = pageContent;
    }

    public final void setPageContentList(List<MomentPageContentDto> pageContentList) {
        this.pageContentList = pageContentList;
    }

    public final void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public final void setRefuseReason(String refuseReason) {
        this.refuseReason = refuseReason;
    }

    public final void setResourceDTOS(List<MomentResourceDTO> resourceDTOS) {
        this.resourceDTOS = resourceDTOS;
    }

    public final void setShare(String isShare) {
        this.isShare = isShare;
    }

    public final void setShareNumber(int shareNumber) {
        this.shareNumber = shareNumber;
    }

    public final void setShareNumberValue(String shareNumberValue) {
        this.shareNumberValue = shareNumberValue;
    }

    public final void setSortValue(String sortValue) {
        this.sortValue = sortValue;
    }

    public final void setStatus(String status) {
        this.status = status;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setTopicList(List<String> topicList) {
        this.topicList = topicList;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final void setTypeTag(String typeTag) {
        this.typeTag = typeTag;
    }

    /**
     * Replaces the default UserEntity; passing null makes getUserDTO return null.
     */
    public final void setUserDTO(UserEntity userDTO) {
        this.userDTO = userDTO;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    public final void setUserList(List<UserAt> userList) {
        this.userList = userList;
    }

    /**
     * Video resources live in their own list, apart from resourceDTOS, and neither setter touches
     * the other list.
     */
    public final void setVideoResourceDTOS(List<MomentVideoResourceDTO> videoResourceDTOS) {
        this.videoResourceDTOS = videoResourceDTOS;
    }
}
