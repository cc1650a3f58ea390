/*
 * Renders a moment's detail page as one list of mixed rows: each MomentPageContentDto picks a
 * layout by its itemType, and convert sends it to a setup step. These steps fill in text, images,
 * a banner, a video player, nested goods and image lists, tags with a relative date,
 * recommendation grid cards and divider toggles. Goods and video metadata are not carried by the
 * items; the host supplies them through setGoodList and setVideoList, and the goods and video rows
 * look entries up by id in those lists, so they should be set before those rows bind. User actions
 * go to the optional momentDynamicListener. Inside a StaggeredGridLayoutManager, recommendation
 * cards take one column and other rows span the full width.
 */
package com.mq.kiddo.mall.ui.moment.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.util2.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mq.kiddo.mall.R
import com.mq.kiddo.mall.app.KiddoApplication
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity
import com.mq.kiddo.mall.ui.moment.activity.MomentDynamicDetailActivity
import com.mq.kiddo.mall.ui.moment.entity.MomentPageContentDto
import com.mq.kiddo.mall.ui.moment.entity.MomentTag
import com.mq.kiddo.mall.ui.moment.entity.MomentVideoResourceDTO
import com.mq.kiddo.mall.ui.moment.entity.PageContentImageDto
import com.mq.kiddo.mall.ui.moment.entity.PageContentRotationDto
import com.mq.kiddo.mall.utils.AppUtils
import com.mq.kiddo.mall.utils.DateUtils
import com.mq.kiddo.mall.utils.GlideImageLoader
import com.mq.kiddo.mall.utils.LightSpanString
import com.mq.kiddo.mall.utils.TextFormat
import com.mq.kiddo.mall.widget.GSYCoverVideo
import com.mq.kiddo.shape.ShapeConstraintLayout
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.youth.banner.Banner
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.indicator.RectangleIndicator
import com.youth.banner.util.BannerUtils
import java.util.ArrayList
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * Callers passing an Activity other than MomentDynamicDetailActivity must pass owner themselves,
 * because the default casts context and would throw ClassCastException at construction. When
 * isFromGoodDetail is true, the nested goods lists are cut to their first 20 ids.
 */
class MomentDynamicAdapter(
    val context: Activity,
    mData: MutableList<MomentPageContentDto>,
    val owner: LifecycleOwner = context as MomentDynamicDetailActivity,
    val isFromGoodDetail: Boolean = false
) : BaseMultiItemQuickAdapter<MomentPageContentDto, BaseViewHolder>(mData) {

    /**
     * Lookup table for the goods rows. Nested goods lists only show ids that match an entry's id
     * here, and binding removes the other ids from the item's own goodsIdList. While this is null,
     * every id is removed.
     */
    private var mGoodList: MutableList<GoodsEntity>? = null
    /**
     * initVideo searches this list for the entry whose videoId equals the item's videoDTO.videoId.
     * With no list or no match, the player gets a null URL, a null cover and a height of 0.
     */
    private var mVideoList: MutableList<MomentVideoResourceDTO>? = null

    /**
     * Maps each itemType value to one layout. TYPE_RECOMMEND_TAG, TYPE_DIVIDE_FOOT and the -404
     * type have no branch in convert, so those rows show their layout as inflated, apart from the
     * row height set at the start of convert.
     */
    init {
        addItemType(TYPE_TEXT, R.layout.item_moment_detail_text)
        addItemType(TYPE_RICH_TEXT, R.layout.item_moment_detail_rich_text)
        addItemType(TYPE_TITLE, R.layout.item_moment_detail_title)
        addItemType(TYPE_IMAGE_LIST, R.layout.item_moment_detail_image_list)
        addItemType(TYPE_IMAGE_LARGE, R.layout.item_moment_detail_image_large)
        addItemType(TYPE_VIDEO, R.layout.item_moment_detail_video)
        addItemType(TYPE_GOOD, R.layout.item_moment_detail_good)
        addItemType(TYPE_ROTATION, R.layout.item_moment_detail_rotation)
        addItemType(TYPE_TAG, R.layout.item_moment_detail_tag)
        addItemType(TYPE_RECOMMEND_43, R.layout.item_moment_grid_43)
        addItemType(TYPE_RECOMMEND_11, R.layout.item_moment_grid_11)
        addItemType(TYPE_RECOMMEND_34, R.layout.item_moment_grid_34)
        addItemType(TYPE_RECOMMEND_TAG, R.layout.item_moment_grid_tag)
        addItemType(-404, R.layout.item_moment_not_found)

        //分割线
        addItemType(TYPE_DIVIDE_HEAD, R.layout.item_moment_divide_head)
        addItemType(TYPE_DIVIDE_FOOT, R.layout.item_moment_divide_foot)
    }

    /**
     * Stores the caller's list reference as is. The nested goods adapters read it when their rows
     * bind, so later changes to that list show up on the next bind.
     */
    fun setGoodList(mGoodList: MutableList<GoodsEntity>?) {
        this.mGoodList = mGoodList
    }

    /**
     * Stores the reference. initVideo only reads it during a video row's bind, so a row bound
     * before this call keeps a zero height until it is bound again.
     */
    fun setVideoList(mVideoList: MutableList<MomentVideoResourceDTO>?) {
        this.mVideoList = mVideoList
    }

    /**
     * 瀑布流中推荐卡片只占一列，其余条目占满整行
     */
    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        // The superclass runs first; the span change is applied afterwards, just before the view
        // is laid out in its grid.
        super.onViewAttachedToWindow(holder)
        // The `as?` casts return early when the layout manager is not staggered, for example a
        // LinearLayoutManager, whose params are another type. In that case nothing is changed. For
        // example, TYPE_RECOMMEND_11 ends with isFullSpan false and one column, while TYPE_TAG
        // ends with isFullSpan true.
        var lp: StaggeredGridLayoutManager.LayoutParams
        var setFullSpan = true
        when (holder.itemViewType) {
            TYPE_RECOMMEND_43, TYPE_RECOMMEND_11, TYPE_RECOMMEND_34 -> {
                setFullSpan = false
                lp = (holder.itemView.layoutParams as? StaggeredGridLayoutManager.LayoutParams) ?: return
            }
            else -> lp = (holder.itemView.layoutParams as? StaggeredGridLayoutManager.LayoutParams) ?: return
        }
        lp.isFullSpan = setFullSpan
    }

    /**
     * Runs on every bind of a recycled holder. It first fixes the row height, then branches on
     * itemType; each branch sets the views it owns again, because the holder may have shown
     * another item of the same type before.
     */
    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: MomentPageContentDto) {
        helper.itemView.apply {
            layoutParams = layoutParams.apply {
                // Both cases are written so that a holder last used by a self-added item (fixed at
                // 100dp) goes back to wrap content when it shows an ordinary item.
                height = if (item.mIsSelfAdd) AppUtils.dip2px(100.0f) else ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
        when (item.itemType) {
            TYPE_TEXT -> {
                helper.setText(R.id.tv_text, item.textContent)
            }
            TYPE_TITLE -> {
                helper.setText(R.id.tv_title, item.textContent)
            }
            TYPE_RICH_TEXT -> {
                (helper.getView(R.id.tv_rich_text) as TextView).run {

                }
                // Html.fromHtml parses textContent as HTML markup into styled text. A null
                // textContent becomes an empty string, so a recycled row is cleared instead of
                // keeping old text.
                helper.setText(R.id.tv_rich_text, Html.fromHtml(item.textContent ?: ""))
            }
            TYPE_IMAGE_LIST -> {
                val v = helper.getView(R.id.recycler_image_list) as RecyclerView
                // Builds a new nested layout manager and adapter for this item on every bind; see
                // initImageListRv for how lineNum picks one of four layouts.
                initImageListRv(v, item)
            }
            TYPE_IMAGE_LARGE -> {
                // Loads imageLargeDTO.imagePath directly at the size the layout gives the
                // ImageView. This differs from the lineNum "1" image list, which resizes the view
                // to the bitmap's aspect ratio.
                Glide.with(mContext)
                    .load(item.imageLargeDTO?.imagePath)
                    .into(helper.getView(R.id.iv_image_large) as ImageView)
            }
            TYPE_VIDEO -> {
                val v = helper.getView(R.id.vd_content) as GSYCoverVideo
                // layoutPosition becomes the player's play tag and is also written to the item as
                // mPlayTag.
                initVideo(v, item, helper.layoutPosition)
            }
            TYPE_GOOD -> {
                val v = helper.getView(R.id.recycler_good) as RecyclerView
                initGoodRv(v, item)
            }
            TYPE_ROTATION -> {
                // The generic types of Banner are not checked at runtime; the cast only fixes the
                // view class.
                val v = helper.getView(R.id.banner_rotation) as Banner<PageContentRotationDto, MomentDynamicBannerAdapter>
                val clBase = helper.getView(R.id.cl_rotation) as ConstraintLayout
                // The ConstraintLayout is passed as well so that initBanner can change the
                // banner's dimension ratio inside it.
                initBanner(clBase, v, item.rotationList)
            }
            TYPE_TAG -> {
                val v = helper.getView(R.id.rv_tag) as RecyclerView
                initTagRv(v, item.tagList)
                // A null gmtCreate is treated as 0L. The DateUtils checks run in order and the
                // first match wins. For example, a post from earlier today that does not count as
                // "just now" shows "HH:mm", such as "09:05". One from an earlier year shows the
                // full "yyyy年MM月dd日" form.
                val str = ((item.gmtCreate ?: 0L).run {
                    when {
                        DateUtils.isJust(this) -> "刚刚"
                        DateUtils.isToday(this) -> DateUtils.getDateToString(this, "HH:mm")
                        DateUtils.isYesterday(this) -> "昨日"
                        DateUtils.isThisYear(this) -> DateUtils.getDateToString(this, "MM月dd日")
                        else -> DateUtils.getDateToString(this, "yyyy年MM月dd日")
                    }
                })
                helper.setText(R.id.tv_date, str)
            }
            TYPE_RECOMMEND_43, TYPE_RECOMMEND_11, TYPE_RECOMMEND_34 -> {
                convertGridView(item, helper)
            }
            TYPE_DIVIDE_HEAD -> {
                // When the section is hidden (mDivideIsShow false) the button shows the "show"
                // icon, and when it is shown it shows the "hide" icon. The adapter never flips
                // mDivideIsShow itself, so the icon only changes after the row is bound again.
                val isShow = item.mDivideIsShow
                helper.setImageResource(
                    R.id.btn_divide,
                    if (!isShow) R.drawable.ic_moment_divide_show else R.drawable.ic_moment_divide_hide
                )
                helper.setOnClickListener(R.id.btn_divide) {
                    // layoutPosition is read when the click happens, not when the row is bound, so
                    // it stays right after rows above are inserted or removed.
                    momentDynamicListener?.onDivideClick(item, helper.layoutPosition)
                }
            }
            else -> {

            }
        }
    }

    /**
     * Fills one recommendation card: video badge, cover, first topic, title or mention-resolved
     * content, author, like state and click targets. Each view is set on every bind, so a recycled
     * card takes nothing from its previous item.
     */
    private fun convertGridView(item: MomentPageContentDto, helper: BaseViewHolder) {
        // This uses the older BaseViewHolder setGone(id, visible), where true means VISIBLE and
        // false means GONE. The play badge therefore shows only when type is "2". The same meaning
        // applies to the topic container below.
        val isVideo = item.type == "2"
        if (isVideo) {
            helper.setGone(R.id.iv_video_moment_grid, true)
        } else {
            helper.setGone(R.id.iv_video_moment_grid, false)
        }
        val tvContent = helper.getView(R.id.tv_content_moment_grid) as TextView
        // Fake bold is drawn through the TextView's Paint rather than a bold typeface. It is set
        // on each bind, which keeps recycled views consistent.
        tvContent.paint.isFakeBoldText = true

        val ivCover = helper.getView(R.id.iv_cover_moment_grid) as ImageView
        try {
            // Cover source by priority: mediumType "3" uses coverImage; type "1" uses the first
            // image resource; type "2" uses the first video's cover; anything else uses the first
            // image resource. If get(0) throws, the catch clears the cover instead.
            val path = if (item.mediumType == "3") {
                item.coverImage
            } else if (item.type == "1") {
                item.resourceDTOS?.get(0)?.path ?: ""
            } else if (item.type == "2") {
                item.videoResourceDTOS?.get(0)?.coverImage ?: ""
            } else item.resourceDTOS?.get(0)?.path ?: ""

            // getWebpUrl turns the chosen path into the URL that is loaded. Only the top corners
            // are rounded, with radius 6, so the cover fits the card's rounded top edge.
            GlideImageLoader.displayImageRoundTop(
                mContext,
                GlideImageLoader.getWebpUrl(path),
                ivCover,
                6
            )
        } catch (e: Exception) {
            // Clearing through Glide cancels any request still pending for this ImageView from an
            // earlier bind, so an old cover cannot arrive later and replace the cleared one.
            Glide.with(mContext).clear(ivCover)
            ivCover.setImageDrawable(null)
        }
        // Only the first topic is shown. A null or empty topicList hides the whole topic
        // container.
        if (item.topicList != null && item.topicList!!.isNotEmpty()) {
            helper.setGone(R.id.container_topic_moment_grid, true)
            val topicName = item.topicList?.get(0) ?: ""
            helper.setText(R.id.tv_topic_moment_grid, topicName)
        } else
            helper.setGone(R.id.container_topic_moment_grid, false)

        //标题内容
        var title: String
        // A non-empty title is used as is. Otherwise the body text is used after mention tags are
        // resolved. For example, content "hi <kiddol_user>42</kiddol_user>" with a userList entry
        // of userId 42 and nickName Amy becomes "hi @Amy".
        if (item.title.isNotEmpty()) {
            title = item.title
        } else {
            title = item.content
            // 把正文中的@用户标记替换成“@昵称”
            val userAtList = item.userList
            if (userAtList != null) {
                for (userAt in userAtList) {
                    val key: String = "<kiddol_user>${userAt.userId}</kiddol_user>"
                    // The tag text, userId included, is compiled as a regular expression, and the
                    // "@nickname" text is quoted and used as a literal replaceAll replacement.
                    val pattern: Pattern = Pattern.compile(key)
                    val userName: String = "@${userAt.nickName}"
                    // replaceAll swaps every occurrence of that user's tag. Tags whose user is not
                    // in userList stay as raw markup in the text.
                    title = pattern.matcher(title).replaceAll(Matcher.quoteReplacement(userName))
                }
            }
        }
        helper.setText(R.id.tv_content_moment_grid, title)
        // A missing userDTO gives an empty URL, which getWebpUrl then receives as well.
        GlideImageLoader.displayCircleImg(
            mContext,
            GlideImageLoader.getWebpUrl(item.userDTO?.headPicUrl ?: ""),
            helper.getView(R.id.iv_avatar_moment_grid) as ImageView
        )
        helper.setText(R.id.tv_name_moment_grid, item.userDTO?.nickName)
        helper.setText(R.id.tv_likeNum_moment_grid, ToastUtils.blankIfZero(item.likeNumberValue))
        (helper.getView(R.id.cb_checked_like) as ImageView).apply {
            // Only the exact string "1" marks the heart as selected; any other value, null
            // included, shows it unselected.
            isSelected = item.isLike == "1"
            // The adapter does not change isLike or the count on click. It passes the item and its
            // current position to the listener, which is expected to update the row.
            setOnClickListener { momentDynamicListener?.onLikeClick(item, helper.layoutPosition) }
        }
        (helper.getView(R.id.container_common_circle) as ShapeConstraintLayout).setOnClickListener {
            // Tapping anywhere on the card's root container opens the recommendation through
            // onRecommendClick.
            momentDynamicListener?.onRecommendClick(item)
        }
    }

    /**
     * Sizes the banner from the first slide and then installs a new slide adapter with looping and
     * indicator settings. A null or empty list returns before any change, so the banner keeps its
     * previous ratio and adapter.
     */
    private fun initBanner(
        clBase: ConstraintLayout,
        v: Banner<PageContentRotationDto, MomentDynamicBannerAdapter>,
        rotationList: MutableList<PageContentRotationDto>?
    ) {
        if (rotationList == null || rotationList.isEmpty()) return
        // Every slide shares the aspect ratio worked out from the first one.
        val firstRotation = rotationList!![0]
        ConstraintSet().apply {
            clone(clBase)
            // The quotient of height by width is written into the banner's dimension ratio string
            // with the height side constrained. If the division throws, the value 0.3 is used,
            // giving "h,0.3".
            val h = try {
                firstRotation.height / firstRotation.width
            } catch (e: Exception) {
                0.3
            }
            setDimensionRatio(R.id.banner_rotation, "h,$h")
            // applyTo writes the cloned constraints, with the new ratio, back to the children.
            // Clearing the stored set and requesting layout make sure the change is measured on
            // the next layout pass.
            applyTo(clBase)
            clBase.setConstraintSet(null)
            clBase.requestLayout()
        }

        // Only the bottom margin is set, so the indicator sits 4dp above the banner's lower edge.
        val indicatorMargins = IndicatorConfig.Margins(0, 0, 0, AppUtils.dip2px(4.0f))
        v.apply {
            // A new MomentDynamicBannerAdapter wraps the same rotationList on each bind. Slide
            // taps pass path, jumpType and jumpParam on, and long presses pass only the path.
            setAdapter(MomentDynamicBannerAdapter(mContext, rotationList).apply {
                setOnBannerListener(object : MomentDynamicBannerAdapter.OnBannerListener {
                    override fun onClick(path: String, jumpType: String, jumpParam: String) {
                        momentDynamicListener?.onSingleImageClickListener(path, jumpType, jumpParam)
                    }

                    override fun onLongClick(path: String) {
                        momentDynamicListener?.onSingleImageLongClickListener(path)
                    }
                })
            })
                .addBannerLifecycleObserver(owner)
                .isAutoLoop(true)
                .setLoopTime(5000)
                .setIndicator(RectangleIndicator(this@MomentDynamicAdapter.context))
                .setIndicatorMargins(indicatorMargins)
                .setIndicatorHeight(BannerUtils.dp2px(4.0f))
                .setBannerRound(AppUtils.dip2px(4.0f).toFloat())
                .setIndicatorNormalWidth(BannerUtils.dp2px(4.0f))
                .setIndicatorNormalColor(ContextCompat.getColor(mContext, R.color.category_banner_normal))
                .setIndicatorSelectedColor(ContextCompat.getColor(mContext, R.color.category_banner_select))
                .setIndicatorSelectedWidth(BannerUtils.dp2px(11.2f))
                .setIndicatorRadius(BannerUtils.dp2px(2.5f))
                .setIndicatorSpace(BannerUtils.dp2px(5.0f))
        }
    }

    /**
     * Linear search by id. Checking m ids against n goods costs up to m×n comparisons, and a null
     * list answers false for every id.
     */
    private fun checkContain(mGoodList: MutableList<GoodsEntity>?, id: String): Boolean {
        mGoodList ?: return false
        for (e in mGoodList) {
            if (e.id == id) return true
        }
        return false
    }

    /**
     * Shows the item's goods ids in a two-column grid with 11.5dp side margins. It first drops ids
     * that have no matching good, then caps the list when shown from a goods detail page.
     */
    private fun initGoodDoubleRv(v: RecyclerView, item: MomentPageContentDto) {
        v.layoutManager = GridLayoutManager(mContext, 2)
        v.layoutParams = (v.layoutParams as ViewGroup.MarginLayoutParams).apply {
            rightMargin = AppUtils.dip2px(11.5f)
            leftMargin = AppUtils.dip2px(11.5f)
        }

        //移除商品列表中不存在的商品id
        item.goodsDTO?.goodsIdList?.iterator()?.let {
            while (it.hasNext()){
                val next = it.next()
                if (!checkContain(this.mGoodList,next)){
                    it.remove()
                }
            }
        }

        // For example, 25 ids become the first 20. subList returns a view backed by the original
        // list, and that view is stored back into goodsIdList. After that the size is 20, so the
        // cap does not run again on rebinds.
        if (isFromGoodDetail) {
            val size = item.goodsDTO?.goodsIdList?.size ?: 0
            if (size > 20) {
                item.goodsDTO?.apply {
                    goodsIdList = goodsIdList?.subList(0, 20)!!
                }
            }
        }


        // The nested adapter's data is goodsIdList itself, which is already filtered and capped.
        // Each row binds one id by looking up its good in mGoodList.
        val adapter = object : BaseQuickAdapter<String, BaseViewHolder>
            (
            R.layout.item_moment_dynamic_good_double,
            item.goodsDTO?.goodsIdList

        ) {
            // The first good whose id matches supplies the row. If none matches, for example
            // because mGoodList changed after filtering, the row's views are left untouched.
            override fun convert(helper: BaseViewHolder, id: String) {
                this@MomentDynamicAdapter.mGoodList?.let {
                    for (bean in it) {
                        if (bean.id == id) {
                            // Image source by priority: a non-empty coverResourceDTO.path, then
                            // the first resourceDTOS path, then an empty string. An empty string
                            // skips the image load completely.
                            val path = if (bean.coverResourceDTO != null && !TextUtils.isEmpty(bean.coverResourceDTO!!.path))
                                bean.coverResourceDTO!!.path else if (bean.resourceDTOS.size > 0) {
                                bean.resourceDTOS[0].path
                            } else {
                                ""
                            }
                            if (path.isNotEmpty()) {
                                GlideImageLoader.displayImageRoundCorner(
                                    context,
                                    GlideImageLoader.getWebpUrl(path),
                                    helper.getView(R.id.iv_good_double),
                                    6,
                                    true,
                                    false,
                                    true,
                                    false
                                )
                            }
                            // With the older setGone meaning, true shows the new and giveaway
                            // badges and false hides them.
                            helper.setText(R.id.tv_good_double_name, bean.itemName)
                                .setGone(R.id.iv_newly_tag, bean.isNew)
                                .setGone(R.id.iv_giveaway_tag, bean.isGiveaway)
                            // Member users see memberPrice and memberNum, others price and num.
                            // The price is divided by 100 before formatting, and the label reads
                            // that amount, then "元选", then the count.
                            if (bean.isMnPackage && bean.mnPackageDTO != null) {
                                helper.setText(
                                    R.id.tv_package,
                                    TextFormat.formatDoubleMaxTwoDecimal((if (KiddoApplication.isMemberUser()) bean.mnPackageDTO!!.memberPrice else bean.mnPackageDTO!!.price) / 100) +
                                            "元选" + (if (KiddoApplication.isMemberUser()) bean.mnPackageDTO!!.memberNum else bean.mnPackageDTO!!.num)
                                )
                                (helper.getView(R.id.tv_package) as TextView).visibility = View.VISIBLE
                            } else (helper.getView(R.id.tv_package) as TextView).visibility = View.GONE
                            // The member price is used only when the user is a member and
                            // memberPrice is above 0. For example, a member whose good has
                            // memberPrice 0 and retailPrice 5990 sees the retail price, divided by
                            // 100 and formatted to two decimals.
                            val s = TextFormat.formatDoubleTwoDecimal(
                                (if (KiddoApplication.isMemberUser() && bean.memberPrice > 0) bean.memberPrice else bean.retailPrice) / 100
                            )
                            (helper.getView(R.id.tv_good_double_price) as TextView).run {
                                // The text is cleared before appending, so a recycled row does not
                                // add to the previous price. The yen sign is added as a span at
                                // text size 11.
                                this.text = ""
                                append(LightSpanString.getTextSizeString("￥", 11f))
                                append(s)
                            }
                            // Stops at the first match, so a duplicate id in mGoodList never
                            // replaces the row's content.
                            break
                        }
                    }
                }
            }
        }
        // position indexes the filtered goodsIdList shown by this adapter, so the id passed to
        // onGoodClick is the one for the tapped row.
        adapter.setOnItemClickListener { _, _, position ->
            item.goodsDTO?.goodsIdList?.let { idList ->
                idList[position]?.let { momentDynamicListener?.onGoodClick(it) }
            }
        }
        v.adapter = adapter
    }

    /**
     * Turning off nested scrolling lets the inner list move with the outer page instead of
     * scrolling by itself. goodLine 1 picks the single-column list; any other value, or a null
     * goodsDTO, picks the grid.
     */
    private fun initGoodRv(v: RecyclerView, item: MomentPageContentDto) {
        v.isNestedScrollingEnabled = false
        if (item.goodsDTO != null && item.goodsDTO!!.goodLine == 1) {//goodLine为1时单列展示，否则双列
            initGoodSingleRv(v, item)
        } else {
            initGoodDoubleRv(v, item)
        }
    }

    /**
     * Single-column version of initGoodDoubleRv with 15dp margins and a different row layout. It
     * filters and caps goodsIdList in the same way and binds through the same view ids.
     */
    private fun initGoodSingleRv(v: RecyclerView, item: MomentPageContentDto) {
        v.layoutManager = LinearLayoutManager(mContext)
        v.layoutParams = (v.layoutParams as ViewGroup.MarginLayoutParams).apply {
            rightMargin = AppUtils.dip2px(15.0f)
            leftMargin = AppUtils.dip2px(15.0f)
        }

        //移除商品列表中不存在的商品id
        item.goodsDTO?.goodsIdList?.iterator()?.let {
            while (it.hasNext()){
                val next = it.next()
                if (!checkContain(this.mGoodList,next)){
                    it.remove()
                }
            }
        }

        // Same 20-id cap as the grid variant. Because it changes the stored list, switching
        // goodLine later still shows at most 20 ids.
        if (isFromGoodDetail) {
            val size = item.goodsDTO?.goodsIdList?.size ?: 0
            if (size > 20) {
                item.goodsDTO?.apply {
                    goodsIdList = goodsIdList?.subList(0, 20)!!
                }
            }
        }


        val adapter = object : BaseQuickAdapter<String, BaseViewHolder>(
            R.layout.item_moment_dynamic_good_single, item.goodsDTO?.goodsIdList
        ) {
            override fun convert(helper: BaseViewHolder, id: String) {
                this@MomentDynamicAdapter.mGoodList?.let {
                    for (bean in it) {
                        if (bean.id == id) {
                            val path = if (bean.coverResourceDTO != null && !TextUtils.isEmpty(bean.coverResourceDTO!!.path))
                                bean.coverResourceDTO!!.path else if (bean.resourceDTOS.size > 0) {
                                bean.resourceDTOS[0].path
                            } else {
                                ""
                            }
                            if (path.isNotEmpty()) {
                                GlideImageLoader.displayImageRoundCorner(
                                    context,
                                    GlideImageLoader.getWebpUrl(path),
                                    helper.getView(R.id.iv_good_double),
                                    6,
                                    true,
                                    false,
                                    true,
                                    false
                                )
                            }
                            helper.setText(R.id.tv_good_double_name, bean.itemName)
                                .setGone(R.id.iv_newly_tag, bean.isNew)
                                .setGone(R.id.iv_giveaway_tag, bean.isGiveaway)
                            if (bean.isMnPackage && bean.mnPackageDTO != null) {
                                helper.setText(
                                    R.id.tv_package,
                                    TextFormat.formatDoubleMaxTwoDecimal((if (KiddoApplication.isMemberUser()) bean.mnPackageDTO!!.memberPrice else bean.mnPackageDTO!!.price) / 100) +
                                            "元选" + (if (KiddoApplication.isMemberUser()) bean.mnPackageDTO!!.memberNum else bean.mnPackageDTO!!.num)
                                )
                                (helper.getView(R.id.tv_package) as TextView).visibility = View.VISIBLE
                            } else (helper.getView(R.id.tv_package) as TextView).visibility = View.GONE
                            val s = TextFormat.formatDoubleTwoDecimal(
                                (if (KiddoApplication.isMemberUser() && bean.memberPrice > 0) bean.memberPrice else bean.retailPrice) / 100
                            )
                            (helper.getView(R.id.tv_good_double_price) as TextView).run {
                                this.text = ""
                                append(LightSpanString.getTextSizeString("￥", 11f))
                                append(s)
                            }
                            // return ends this row's bind at the first match, which has the same
                            // effect as the grid variant's break, since nothing follows the loop.
                            return
                        }
                    }
                }
            }
        }
        adapter.setOnItemClickListener { _, _, position ->
            item.goodsDTO?.goodsIdList?.let { idList ->
                idList[position]?.let { momentDynamicListener?.onGoodClick(it) }
            }
        }
        v.adapter = adapter
    }

    /**
     * lineNum picks the image layout: "1" gives full-width images sized to their aspect ratio, "2"
     * and "3" give grids with that many columns, and any other value, null included, gives a plain
     * vertical list.
     */
    private fun initImageListRv(v: RecyclerView, item: MomentPageContentDto) {
        v.isNestedScrollingEnabled = false
        when (item.lineNum) {
            "1" -> {
                v.layoutParams = (v.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    leftMargin = AppUtils.dip2px(15.0f)
                    rightMargin = AppUtils.dip2px(15.0f)
                }
                v.layoutManager = LinearLayoutManager(mContext)
                // Inside this adapter, the parameter item refers to the image, not to the outer
                // page item. The bitmap is loaded first only to learn its size. For example, on a
                // 1080px-wide screen an 800×600 image gets height 1080×600/800 = 810, and only
                // then is the image loaded into the view.
                v.adapter = object : BaseQuickAdapter<PageContentImageDto, BaseViewHolder>(R.layout.item_moment_detail_image_large, item.imageList) {
                    override fun convert(helper: BaseViewHolder, item: PageContentImageDto) {
                        val simpleTarget = Glide.with(mContext)
                            .asBitmap()
                            .load(item.path)
                        // 按图片原始宽高比，以屏幕宽度显示
                        simpleTarget.into(object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                (helper.getView(R.id.iv_image_large) as ImageView).apply {
                                    layoutParams = layoutParams.apply {
                                        width = AppUtils.getPhoneWidthPixels(mContext)
                                        height = (width * resource.height.toDouble() / resource.width).toInt()
                                    }
                                    Glide.with(mContext)
                                        .load(item.path)
                                        .into(this)
                                }
                            }
                        })
                        helper.addOnClickListener(R.id.iv_image_large)
                        // A tap forwards the image's own path, jumpType and jumpParam, so each
                        // image can have its own link target.
                        helper.setOnClickListener(R.id.iv_image_large) {
                            momentDynamicListener?.onSingleImageClickListener(
                                item.path,
                                item.jumpType,
                                item.jumpParam
                            )
                        }
                        // Returning true consumes the long press, so no click is also sent after
                        // it.
                        helper.setOnLongClickListener(R.id.iv_image_large) {
                            momentDynamicListener?.onSingleImageLongClickListener(item.path)
                            true
                        }
                    }
                }
            }
            "2" -> {
                v.layoutParams = (v.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    leftMargin = AppUtils.dip2px(11.5f)
                    rightMargin = AppUtils.dip2px(11.5f)
                }

                v.layoutManager = GridLayoutManager(mContext, 2)
                // A tap gathers the paths of all of the item's images in order and passes the
                // tapped row's position in this grid. For example, tapping the third of four
                // images sends position 2 and an empty string as the third argument.
                v.adapter = object : BaseQuickAdapter<PageContentImageDto, BaseViewHolder>(R.layout.item_moment_detail_image_list_2, item.imageList) {
                    override fun convert(helper: BaseViewHolder, bean: PageContentImageDto) {
                        Glide.with(mContext)
                            .load(bean.path)
                            .into(helper.getView(R.id.iv_image_list) as ImageView)
                        helper.setOnClickListener(R.id.iv_image_list) {
                            val imagePaths: ArrayList<String> = arrayListOf()
                            item.imageList?.forEach {
                                imagePaths.add(it.path)
                            }
                            momentDynamicListener?.onMultipleImageClickListener(
                                imagePaths,
                                helper.layoutPosition, ""
                            )
                        }
                    }
                }
            }
            "3" -> {
                v.layoutParams = (v.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    leftMargin = AppUtils.dip2px(11.5f)
                    rightMargin = AppUtils.dip2px(11.5f)
                }
                v.layoutManager = GridLayoutManager(mContext, 3)
                // Same as the two-column grid, but with three columns and the same row layout.
                v.adapter = object : BaseQuickAdapter<PageContentImageDto, BaseViewHolder>(R.layout.item_moment_detail_image_list_2,item.imageList) {
                    override fun convert(helper: BaseViewHolder, bean: PageContentImageDto) {
                        Glide.with(mContext)
                            .load(bean.path)
                            .into(helper.getView(R.id.iv_image_list) as ImageView)
                        helper.setOnClickListener(R.id.iv_image_list) {
                            val imagePaths: ArrayList<String> = arrayListOf()
                            item.imageList?.forEach {
                                imagePaths.add(it.path)
                            }
                            momentDynamicListener?.onMultipleImageClickListener(
                                imagePaths,
                                helper.layoutPosition,""
                            )
                        }
                    }
                }
            }
            else -> {
                // Margins are left unchanged here, and rows have no click handling or resizing to
                // the bitmap's aspect ratio.
                v.layoutManager = LinearLayoutManager(mContext)
                v.adapter = object : BaseQuickAdapter<PageContentImageDto, BaseViewHolder>(R.layout.item_moment_detail_image_large, item.imageList) {
                    override fun convert(helper: BaseViewHolder, bean: PageContentImageDto) {
                        Glide.with(mContext)
                            .load(bean.path)
                            .into(helper.getView(R.id.iv_image_large) as ImageView)
                    }
                }
            }
        }
    }

    /**
     * A null tagList returns before any layout manager or adapter is set, leaving whatever the
     * recycled view last showed. Topic taps send an empty string and the tag's name; circle taps
     * send the tag's id.
     */
    private fun initTagRv(v: RecyclerView, tagList: MutableList<MomentTag>?) {
        if (tagList == null) {
            return
        }
        v.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
        v.adapter = MomentTagAdapter(tagList).apply {
            setOnTagClickListener(object : MomentTagAdapter.OnTagClickListener {
                override fun onTopicClick(tag: MomentTag) {
                    momentDynamicListener?.onTopicClick("", tag.name)
                }

                override fun onCircleClick(tag: MomentTag) {
                    momentDynamicListener?.onCircleClickListener(tag.id)
                }
            })
        }
    }

    /**
     * The player width is the screen width minus 36dp, and its height follows the first video
     * file's height-to-width ratio. For example, a 1080px screen at density 3 gives 972px; a file
     * with width 1920 and height 1080 gives 0.5625×972 = 546 after truncation. With no file, 0/1
     * gives height 0.
     */
    private fun initVideo(v: GSYCoverVideo, item: MomentPageContentDto, position: Int) {
        v.setNeedShowWifiTip(false)
        val lp = v.layoutParams
        val width = AppUtils.getPhoneWidthPixels(mContext) - AppUtils.dp2px(mContext, 36.0f)
        // Only the first video entry whose id matches is used.
        val mVideoResourceDTO = mVideoList?.firstOrNull { it.videoId == item.videoDTO?.videoId }
        val videoDTO = mVideoResourceDTO?.videoDTOS?.let {
            if (it.isNullOrEmpty()) null else it[0]
        }
        val height = (videoDTO?.height ?: 0.0) / (videoDTO?.width ?: 1.0) * width
        lp.height = height.toInt()
        v.layoutParams = lp
        // thumbImage is given the same LayoutParams object, so the cover image takes the same
        // height as the player.
        v.findViewById<ImageView>(R.id.thumbImage).layoutParams = lp
        v.setUp(videoDTO?.fileUrl, false, null)
        v.loadCoverImage(mVideoResourceDTO?.coverImage)

        v.backButton.visibility = View.GONE
        v.setAutoFullWithSize(false)
        // The play tag is the adapter position as a string. It is also recorded on the item, so
        // that player and item carry the same tag.
        v.playTag = position.toString()
        item.mPlayTag = position.toString()

        // A new OrientationUtils is made on each bind. The callbacks below use it to return to
        // portrait and to check whether the screen is in landscape.
        val orientationUtils = v.newOrientationUtils(mContext as Activity)
        // Tapping the video surface opens fullscreen instead of toggling inline controls.
        v.findViewById<FrameLayout>(R.id.surface_container).setOnClickListener {
            v.startWindowFullscreen(mContext, true, true)
        }
        // Both long-press routes, the player's own listener and the surface container's listener,
        // report the first file's URL, or an empty string when there is none.
        v.setLongListener {
            val url = videoDTO?.fileUrl ?: ""
            momentDynamicListener?.onVideoLongClick(url)
        }
        v.findViewById<FrameLayout>(R.id.surface_container).setOnLongClickListener {
            momentDynamicListener?.onVideoLongClick(videoDTO?.fileUrl ?: "")
            true
        }
        v.setVideoAllCallBack(object : GSYSampleCallBack() {
            override fun onEnterFullscreen(url: String?, vararg objects: Any?) {
                super.onEnterFullscreen(url, *objects)
                // AppUtils.openVolume runs on entering fullscreen, and closeVolume runs on leaving
                // it.
                AppUtils.openVolume(mContext)
            }

            override fun onQuitFullscreen(url: String?, vararg objects: Any?) {
                super.onQuitFullscreen(url, *objects)
                // Returns the screen to portrait and hides the bottom control bar before the
                // volume is closed again.
                orientationUtils.backToProtVideo()
                v.findViewById<LinearLayout>(R.id.layout_bottom).visibility = View.GONE
                AppUtils.closeVolume(mContext)
            }

            override fun onComplete(url: String?, vararg objects: Any?) {
                super.onComplete(url, *objects)
                // When isLand is not 1, the bottom bar is hidden; when it is 1, the start button
                // is hidden instead. onAutoComplete below repeats this so that both completion
                // paths look the same.
                if (orientationUtils.isLand != 1) {
                    v.findViewById<LinearLayout>(R.id.layout_bottom).visibility = View.GONE
                } else {
                    v.findViewById<ImageView>(R.id.start).visibility = View.GONE
                }
            }

            override fun onAutoComplete(url: String?, vararg objects: Any?) {
                super.onAutoComplete(url, *objects)
                if (orientationUtils.isLand != 1) {
                    v.findViewById<LinearLayout>(R.id.layout_bottom).visibility = View.GONE
                } else {
                    v.findViewById<ImageView>(R.id.start).visibility = View.GONE
                }
            }
        })
    }

    /**
     * Host-side callbacks for every interaction in this adapter and its nested lists. Positions
     * passed to them are read when the click happens.
     */
    interface MomentDynamicListener {
        fun onCircleClickListener(catId: String)
        fun onTopicClick(newTopicName: String, topicName: String)

        fun onGoodClick(goodId: String)
        fun onSingleImageClickListener(path: String?, jumpType: String?, jumpParam: String?)
        fun onMultipleImageClickListener(
            images1: ArrayList<String>,
            position: Int, path: String
        )

        fun onSingleImageLongClickListener(path: String?)
        fun onVideoLongClick(urlStr: String)


        fun onTextLongClickListener(text: String?)
        fun onRecommendClick(contentDto: MomentPageContentDto)
        fun onDivideClick(item: MomentPageContentDto, position: Int)

        fun onLikeClick(item: MomentPageContentDto, layoutPosition: Int)
    }

    /**
     * Every call site uses a safe call, so while this is null, taps and long presses are ignored.
     */
    var momentDynamicListener: MomentDynamicListener? = null

    /**
     * The item type values must be distinct and must match the itemType that MomentPageContentDto
     * reports; the values below zero are used for the title, tag, recommendation grid and
     * recommendation tag types.
     */
    companion object {
        const val TYPE_TEXT = 0
        const val TYPE_RICH_TEXT = 1
        const val TYPE_TITLE = -6
        const val TYPE_IMAGE_LIST = 2
        const val TYPE_IMAGE_LARGE = 3
        const val TYPE_VIDEO = 4
        const val TYPE_GOOD = 5
        const val TYPE_ROTATION = 6
        const val TYPE_TAG = -1

        const val TYPE_RECOMMEND_43 = -2
        const val TYPE_RECOMMEND_11 = -3
        const val TYPE_RECOMMEND_34 = -4
        const val TYPE_RECOMMEND_TAG = -5

        const val TYPE_DIVIDE_HEAD = 7
        const val TYPE_DIVIDE_FOOT = 8

        /**
         * Holds all fifteen TYPE_ constants, with TITLE placed before RICH_TEXT. It does not
         * include the -404 type registered in init.
         */
        var mutableList: MutableList<Int> = mutableListOf(
            TYPE_TEXT,
            TYPE_TITLE,
            TYPE_RICH_TEXT,
            TYPE_IMAGE_LIST,
            TYPE_IMAGE_LARGE,
            TYPE_VIDEO,
            TYPE_GOOD,
            TYPE_ROTATION,
            TYPE_TAG,
            TYPE_RECOMMEND_43,
            TYPE_RECOMMEND_11,
            TYPE_RECOMMEND_34,
            TYPE_RECOMMEND_TAG,

            TYPE_DIVIDE_HEAD,
            TYPE_DIVIDE_FOOT
        )
    }
}
