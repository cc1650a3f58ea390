package com.mq.kiddo.mall.ui.goods.activity

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import app.base.viewmodel.BaseViewModelActivity
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.goods.vm.GoodsDetailVM
import com.mq.kiddo.mall.ui.moment.entity.MomentEntity
import com.mq.kiddo.mall.utils.GlideImageLoader
import com.mq.kiddo.mall.utils.UmengUtils
import com.mq.kiddo.mall.utils.Util

class GoodsDetailActivity : BaseViewModelActivity<GoodsDetailVM>() {
    /**
     * Read by the moment tile click handlers, which require it to be non-null when a tile is
     * tapped.
     */
    private var mGoodsDetail: GoodsEntity? = null
    private var mGoodsId:String=""

    // Lays out the moment tiles of the selected-moments section and wires each tile to its click handler.
    private fun initMomentSelectedLayout(list: ArrayList<MomentEntity>){
        // Integer division runs before the doubling, so width is always exactly twice widthHalf.
        // Example: a 1080px screen at density 3 leaves 1080-84=996px, which gives widthHalf 332
        // and width 664.
        var width=(windowManager.defaultDisplay.width-Util.dp2px(this,28f))/3*2
        var widthHalf=(windowManager.defaultDisplay.width-Util.dp2px(this,28f))/3
        // The extra 4dp makes tile one as tall as tiles two and three stacked with their 4dp gap.
        // 2*widthHalf+4dp equals width+4dp only because width is exactly 2*widthHalf.
        val paramsOne = ConstraintLayout.LayoutParams(width,width+Util.dp2px(this,4f))
        findViewById<ConstraintLayout>(R.id.cl_moment_one).layoutParams=paramsOne

        // Tiles two and three share the right-hand column. The width leaves out the 4dp start
        // margin, so tile plus margin take up exactly widthHalf.
        var paramsTwo=ConstraintLayout.LayoutParams(widthHalf-Util.dp2px(this,4f),widthHalf)
        paramsTwo.leftToRight=findViewById<Guideline>(R.id.gl_hor_066).id
        paramsTwo.rightToRight=ConstraintLayout.LayoutParams.PARENT_ID
        paramsTwo.topToTop=ConstraintLayout.LayoutParams.PARENT_ID
        paramsTwo.marginStart=Util.dp2px(this,4f)
        findViewById<ConstraintLayout>(R.id.cl_moment_two).layoutParams=paramsTwo

        var paramsThree=ConstraintLayout.LayoutParams(widthHalf-Util.dp2px(this,4f),widthHalf)
        paramsThree.leftToRight=findViewById<Guideline>(R.id.gl_hor_066).id
        paramsThree.rightToRight=ConstraintLayout.LayoutParams.PARENT_ID
        // Tile three sits below tile two and is also pinned to tile one's bottom, so the
        // right-hand column ends level with tile one.
        paramsThree.topToBottom=findViewById<ConstraintLayout>(R.id.cl_moment_two).id
        paramsThree.bottomToBottom=findViewById<ConstraintLayout>(R.id.cl_moment_one).id
        paramsThree.marginStart=Util.dp2px(this,4f)
        paramsThree.topMargin=Util.dp2px(this,4f)
        findViewById<ConstraintLayout>(R.id.cl_moment_three).layoutParams=paramsThree

        // The bottom row adds up to 3*widthHalf. Tiles four and five lose 2dp each, tile six loses
        // 4dp, and the two 4dp gaps add 8dp back. With the numbers above: 326+326+320+12+12=996.
        var paramsFour=ConstraintLayout.LayoutParams(widthHalf-Util.dp2px(this,2f),widthHalf)
        paramsFour.topToBottom=findViewById<ConstraintLayout>(R.id.cl_moment_one).id
        paramsFour.leftToLeft=ConstraintLayout.LayoutParams.PARENT_ID
        paramsFour.topMargin=Util.dp2px(this,4f)
        findViewById<ConstraintLayout>(R.id.cl_moment_four).layoutParams=paramsFour

        var paramsFive=ConstraintLayout.LayoutParams(widthHalf-Util.dp2px(this,2f),widthHalf)
        paramsFive.topToBottom=findViewById<ConstraintLayout>(R.id.cl_moment_one).id
        paramsFive.leftToRight=findViewById<ConstraintLayout>(R.id.cl_moment_four).id
        paramsFive.leftMargin=Util.dp2px(this,4f)
        paramsFive.topMargin=Util.dp2px(this,4f)
        findViewById<ConstraintLayout>(R.id.cl_moment_five).layoutParams=paramsFive

        var paramsSix=ConstraintLayout.LayoutParams(widthHalf-Util.dp2px(this,4f),widthHalf)
        paramsSix.topToBottom=findViewById<ConstraintLayout>(R.id.cl_moment_one).id
        paramsSix.leftToRight=findViewById<ConstraintLayout>(R.id.cl_moment_five).id
        paramsSix.rightToRight=ConstraintLayout.LayoutParams.PARENT_ID
        paramsSix.leftMargin=Util.dp2px(this,4f)
        paramsSix.topMargin=Util.dp2px(this,4f)
        findViewById<ConstraintLayout>(R.id.cl_moment_six).layoutParams=paramsSix

        // Only indices 0 to 5 have a tile, and any further entries are ignored. If there are fewer
        // than six entries, the unused tiles are not touched and keep whatever they showed before.
        list.forEachIndexed { index, entity ->
            when(index){
                0->{
                    // Type "2" shows the video marker over the first video's cover image. Any
                    // other type hides the marker and shows the first resource's path. If the
                    // chosen list is null or empty, no image is loaded and the view keeps its
                    // previous image.
                    if(entity.type=="2"){
                        findViewById<ImageView>(R.id.iv_video_one).visibility=View.VISIBLE
                        if(!entity.videoResourceDTOS.isNullOrEmpty()){
                            GlideImageLoader.displayCenterRoundCornerImage(this,GlideImageLoader.getWebpUrl(
                                entity.videoResourceDTOS?.get(0)?.coverImage?:""
                            ),4,findViewById<ImageView>(R.id.iv_moment_one))
                        }
                    }else{
                        if(!entity.resourceDTOS.isNullOrEmpty()){
                            GlideImageLoader.displayCenterRoundCornerImage(this,GlideImageLoader.getWebpUrl(
                                entity.resourceDTOS?.get(0)?.path?:""
                            ),4,findViewById<ImageView>(R.id.iv_moment_one))
                        }
                        findViewById<ImageView>(R.id.iv_video_one).visibility=View.GONE
                    }
                    // The listener captures this entity, so a later call replaces it with the new
                    // entity for the same slot. Tapping an entry with an empty mediumId does
                    // nothing. mGoodsDetail must be set before any tile is tapped, because the
                    // handler reads it with !!.
                    findViewById<ImageView>(R.id.iv_moment_one).setOnClickListener {
                        if(entity.mediumId.isNotEmpty()){
                            UmengUtils.clickItemCircleDetail(this@GoodsDetailActivity,mGoodsId,mGoodsDetail!!.itemName,entity.mediumId)
                            jumpToMomentDetailActivity(entity)
                        }
                    }
                }
                1->{
                    if(entity.type=="2"){
                        findViewById<ImageView>(R.id.iv_video_two).visibility=View.VISIBLE
                        if(!entity.videoResourceDTOS.isNullOrEmpty()){
                            GlideImageLoader.displayCenterRoundCornerImage(this,GlideImageLoader.getWebpUrl(
                                entity.videoResourceDTOS?.get(0)?.coverImage?:""
                            ),4,findViewById<ImageView>(R.id.iv_moment_two))
                        }
                    }else{
                        if(!entity.resourceDTOS.isNullOrEmpty()){
                            GlideImageLoader.displayCenterRoundCornerImage(this,GlideImageLoader.getWebpUrl(
                                entity.resourceDTOS?.get(0)?.path?:""
                            ),4,findViewById<ImageView>(R.id.iv_moment_two))
                        }
                        findViewById<ImageView>(R.id.iv_video_two).visibility=View.GONE
                    }
                    findViewById<ImageView>(R.id.iv_moment_two).setOnClickListener {
                        if(entity.mediumId.isNotEmpty()){
                            UmengUtils.clickItemCircleDetail(this@GoodsDetailActivity,mGoodsId,mGoodsDetail!!.itemName,entity.mediumId)
                            jumpToMomentDetailActivity(entity)
                        }
                    }
                }
                2->{
                    if(entity.type=="2"){
                        findViewById<ImageView>(R.id.iv_video_three).visibility=View.VISIBLE
                        if(!entity.videoResourceDTOS.isNullOrEmpty()){
                            GlideImageLoader.displayCenterRoundCornerImage(this,GlideImageLoader.getWebpUrl(
                                entity.videoResourceDTOS?.get(0)?.coverImage?:""
                            ),4,findViewById<ImageView>(R.id.iv_moment_three))
                        }
                    }else{
                        if(!entity.resourceDTOS.isNullOrEmpty()){
                            GlideImageLoader.displayCenterRoundCornerImage(this,GlideImageLoader.getWebpUrl(
                                entity.resourceDTOS?.get(0)?.path?:""
                            ),4,findViewById<ImageView>(R.id.iv_moment_three))
                        }
                        findViewById<ImageView>(R.id.iv_video_three).visibility=View.GONE
                    }
                    findViewById<ImageView>(R.id.iv_moment_three).setOnClickListener {
                        if(entity.mediumId.isNotEmpty()){
                            UmengUtils.clickItemCircleDetail(this@GoodsDetailActivity,mGoodsId,mGoodsDetail!!.itemName,entity.mediumId)
                            jumpToMomentDetailActivity(entity)
                        }
                    }
                }
                3->{
                    if(entity.type=="2"){
                        findViewById<ImageView>(R.id.iv_video_four).visibility=View.VISIBLE
                        if(!entity.videoResourceDTOS.isNullOrEmpty()){
                            GlideImageLoader.displayCenterRoundCornerImage(this,GlideImageLoader.getWebpUrl(
                                entity.videoResourceDTOS?.get(0)?.coverImage?:""
                            ),4,findViewById<ImageView>(R.id.iv_moment_four))
                        }
                    }else{
                        if(!entity.resourceDTOS.isNullOrEmpty()){
                            GlideImageLoader.displayCenterRoundCornerImage(this,GlideImageLoader.getWebpUrl(
                                entity.resourceDTOS?.get(0)?.path?:""
                            ),4,findViewById<ImageView>(R.id.iv_moment_four))
                        }
                        findViewById<ImageView>(R.id.iv_video_four).visibility=View.GONE
                    }
                    findViewById<ImageView>(R.id.iv_moment_four).setOnClickListener {
                        if(entity.mediumId.isNotEmpty()){
                            UmengUtils.clickItemCircleDetail(this@GoodsDetailActivity,mGoodsId,mGoodsDetail!!.itemName,entity.mediumId)
                            jumpToMomentDetailActivity(entity)
                        }
                    }
                }
                4->{
                    if(entity.type=="2"){
                        findViewById<ImageView>(R.id.iv_video_five).visibility=View.VISIBLE
                        if(!entity.videoResourceDTOS.isNullOrEmpty()){
                            GlideImageLoader.displayCenterRoundCornerImage(this,GlideImageLoader.getWebpUrl(
                                entity.videoResourceDTOS?.get(0)?.coverImage?:""
                            ),4,findViewById<ImageView>(R.id.iv_moment_five))
                        }
                    }else{
                        if(!entity.resourceDTOS.isNullOrEmpty()){
                            GlideImageLoader.displayCenterRoundCornerImage(this,GlideImageLoader.getWebpUrl(
                                entity.resourceDTOS?.get(0)?.path?:""
                            ),4,findViewById<ImageView>(R.id.iv_moment_five))
                        }
                        findViewById<ImageView>(R.id.iv_video_five).visibility=View.GONE
                    }
                    findViewById<ImageView>(R.id.iv_moment_five).setOnClickListener {
                        if(entity.mediumId.isNotEmpty()){
                            UmengUtils.clickItemCircleDetail(this@GoodsDetailActivity,mGoodsId,mGoodsDetail!!.itemName,entity.mediumId)
                            jumpToMomentDetailActivity(entity)
                        }
                    }
                }
                5->{
                    if(entity.type=="2"){
                        findViewById<ImageView>(R.id.iv_video_six).visibility=View.VISIBLE
                        if(!entity.videoResourceDTOS.isNullOrEmpty()){
                            GlideImageLoader.displayCenterRoundCornerImage(this,GlideImageLoader.getWebpUrl(
                                entity.videoResourceDTOS?.get(0)?.coverImage?:""
                            ),4,findViewById<ImageView>(R.id.iv_moment_six))
                        }
                    }else{
                        if(!entity.resourceDTOS.isNullOrEmpty()){
                            GlideImageLoader.displayCenterRoundCornerImage(this,GlideImageLoader.getWebpUrl(
                                entity.resourceDTOS?.get(0)?.path?:""
                            ),4,findViewById<ImageView>(R.id.iv_moment_six))
                        }
                        findViewById<ImageView>(R.id.iv_video_six).visibility=View.GONE
                    }
                    findViewById<ImageView>(R.id.iv_moment_six).setOnClickListener {
                        if(entity.mediumId.isNotEmpty()){
                            UmengUtils.clickItemCircleDetail(this@GoodsDetailActivity,mGoodsId,mGoodsDetail!!.itemName,entity.mediumId)
                            jumpToMomentDetailActivity(entity)
                        }
                    }
                }
            }

        }
    }
}
