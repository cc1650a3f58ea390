/*
 * Gives empty bodies to the moment-item callbacks listed here, so a caller can subclass it and
 * override only the events it handles. Because the class is abstract, it must be subclassed (for
 * example anonymously) even when nothing is overridden.
 */
package com.mq.kiddo.mall.ui.moment.adapter;

import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity;
import com.mq.kiddo.mall.ui.moment.entity.MomentEntity;

import java.util.ArrayList;

public abstract class OnMomentItemTodoClickSimpleListener implements MomentAdapter.OnMomentItemTodoClickListener {
    @Override
    public void onContentLongClick(String content) {
    }

    @Override
    public void onShareImageClick(ArrayList<String> imageUrls, MomentEntity moment, int position) {
    }

    @Override
    public void onShareVideoClick(String videoUrl, MomentEntity moment, int position) {
    }

    @Override
    public void onVideoLongClick(String videoUrl, MomentEntity moment, int position) {
    }

    @Override
    public void onTopicClick(String topicName) {
    }

    @Override
    public void onCircleClick(String circleId) {
    }

    @Override
    public void onUserDetailClick(String memberId) {
    }

    @Override
    public void onFollowClick(MomentEntity entity, int position) {
    }

    @Override
    public void onLikeClick(MomentEntity entity, int i) {
    }
    @Override
    public void onFavorClick(MomentEntity entity, int i) {
    }

    @Override
    public void onImageClick(ArrayList<String> images, int position, MomentEntity entity, int channel) {
    }

    @Override
    public void onGoodsClick(GoodsEntity goods) {
    }

    @Override
    public void onContentClick(MomentEntity entity) {
    }

    @Override
    public void onTodoClick(MomentEntity entity, int position) {
    }

    @Override
    public void onRefuse(String s) {
        // Unlike the other callbacks, onRefuse is not left empty: it forwards to the interface's
        // DefaultImpls.onRefuse, passing this listener, so it keeps the behaviour the interface
        // defines for it.
        MomentAdapter.OnMomentItemTodoClickListener.DefaultImpls.onRefuse(this, s);
    }


}
