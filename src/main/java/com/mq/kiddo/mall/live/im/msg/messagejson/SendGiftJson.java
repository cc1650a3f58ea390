/*
 * Mutable gift entry that adapts a gift DTO and a user DTO to the BaseGiftBean accessors. The id
 * getters read through the nested DTOs and fall back to an empty string, while the id setters
 * write into those DTOs and do nothing when a DTO is missing. Size and stay time are held directly
 * on this object.
 */
package com.mq.kiddo.mall.live.im.msg.messagejson;

import com.mq.kiddo.mall.live.view.gift.BaseGiftBean;

import kotlin.jvm.internal.Intrinsics;

public final class SendGiftJson extends BaseGiftBean {
    private LiveGiftDTO liveGiftDTO;
    private UserDTO userDTO;
    /**
     * Entry kind: -1 unless set; LikeAction sets 2 for like entries.
     */
    private int mType = -1;
    /**
     * Starts at 1 and changes only through setTheSendGiftSize.
     */
    private int giftSendSize = 1;
    /**
     * Default stay value; setGiftStayTime and setTheGiftStay both write this field, and
     * getGiftStayTime and getTheGiftStay both read it.
     */
    private long giftStayTime = 2000;

    public final long getGiftStayTime() {
        return this.giftStayTime;
    }

    public final LiveGiftDTO getLiveGiftDTO() {
        return this.liveGiftDTO;
    }

    public final int getMType() {
        return this.mType;
    }

    @Override // com.mq.kiddo.mall.live.view.gift.BaseGiftBean
    public String getTheGiftId() {
        String id;
        LiveGiftDTO liveGiftDTO = this.liveGiftDTO;
        // Returns "" when either the gift DTO or its id is null, so callers always get a non-null
        // id.
        return (liveGiftDTO == null || (id = liveGiftDTO.getId()) == null) ? "" : id;
    }

    @Override // com.mq.kiddo.mall.live.view.gift.BaseGiftBean
    public long getTheGiftStay() {
        return this.giftStayTime;
    }

    @Override // com.mq.kiddo.mall.live.view.gift.BaseGiftBean
    public int getTheSendGiftSize() {
        return this.giftSendSize;
    }

    @Override // com.mq.kiddo.mall.live.view.gift.BaseGiftBean
    public String getTheUserId() {
        String userId;
        UserDTO userDTO = this.userDTO;
        return (userDTO == null || (userId = userDTO.getUserId()) == null) ? "" : userId;
    }

    public final UserDTO getUserDTO() {
        return this.userDTO;
    }

    public final void setGiftStayTime(long giftStayTime) {
        this.giftStayTime = giftStayTime;
    }

    public final void setLiveGiftDTO(LiveGiftDTO liveGiftDTO) {
        this.liveGiftDTO = liveGiftDTO;
    }

    public final void setMType(int mType) {
        this.mType = mType;
    }

    @Override // com.mq.kiddo.mall.live.view.gift.BaseGiftBean
    public void setTheGiftId(String gid) {
        Intrinsics.checkNotNullParameter(gid, "gid");
        LiveGiftDTO liveGiftDTO = this.liveGiftDTO;
        // With no gift DTO the id is dropped, so a later getTheGiftId still returns "".
        if (liveGiftDTO != null) {
            liveGiftDTO.setId(gid);
        }
    }

    @Override // com.mq.kiddo.mall.live.view.gift.BaseGiftBean
    public void setTheGiftStay(long giftStayTime) {
        this.giftStayTime = giftStayTime;
    }

    @Override // com.mq.kiddo.mall.live.view.gift.BaseGiftBean
    public void setTheSendGiftSize(int giftSendSize) {
        this.giftSendSize = giftSendSize;
    }

    @Override // com.mq.kiddo.mall.live.view.gift.BaseGiftBean
    public void setTheUserId(String uid) {
        Intrinsics.checkNotNullParameter(uid, "uid");
        UserDTO userDTO = this.userDTO;
        if (userDTO != null) {
            userDTO.setUserId(uid);
        }
    }

    public final void setUserDTO(UserDTO userDTO) {
        this.userDTO = userDTO;
    }
}
