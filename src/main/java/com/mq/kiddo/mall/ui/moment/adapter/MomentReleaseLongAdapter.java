/*
 * Backs a RecyclerView editor for a long post whose blocks are text (type 0), pictures (type 2,
 * one or three per row by lineNum), video (type 4) or goods (type 5). onBindViewHolder hides every
 * optional widget, sets the move, top and delete buttons from the row's position and from how many
 * blocks of its kind exist, then shows the editor, nested picture grid or goods list that the
 * block needs. Reorder, delete and add requests go out through ReleaseLongEditListener. Text
 * typing, picture deletion and goods deletion change the PageContentDTOS beans in place.
 * setDataList must run before the adapter is queried, since every bind reads mMutableList.
 */
package com.mq.kiddo.mall.ui.moment.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.ui.goods.bean.GoodsEntity;
import com.mq.kiddo.mall.ui.moment.activity.VideoPreviewActivity;
import com.mq.kiddo.mall.ui.moment.bean.PageContentDTOS;
import com.mq.kiddo.mall.ui.moment.entity.MomentVideoResourceDTO;
import com.mq.kiddo.mall.ui.order.activity.ApplyRefundPhotoActivity;

import java.util.ArrayList;
import java.util.List;

public final class MomentReleaseLongAdapter extends RecyclerView.Adapter<MomentReleaseLongAdapter.ReleaseEditHolder> {

    private final Context mContext;
    /**
     * Holds the blocks shown as rows. It stays null until setDataList runs, and getItemCount reads
     * it without a check.
     */
    private List<PageContentDTOS> mMutableList;

    private List<MomentVideoResourceDTO> mVideoList;
    private List<GoodsEntity> goodsList;

    /**
     * Row index of the block whose text the shared watcher writes into. It is set when a bound
     * edit field already has focus, when an edit field gains focus, or through setEtFocusPosition.
     */
    private int etFocusPosition;

    /**
     * Copy of typed text keyed by row index, written by the watcher next to the bean's
     * textContent.
     */
    private SparseArray<String> sparesArray = new SparseArray<>();

    private ReleaseLongEditListener listener;

    /**
     * A single watcher shared by all rows. It is added only to the edit field that has focus, so
     * afterTextChanged always writes to the row at etFocusPosition rather than to the row that
     * owns the view.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Both the position-keyed copy and the bean are updated on every edit, so moving a
            // block keeps what the user typed.
            sparesArray.put(etFocusPosition, s.toString());

            mMutableList.get(etFocusPosition).setTextContent(s.toString());
        }
    };

    /**
     * The data list is not set here. setDataList must follow before binding.
     */
    public MomentReleaseLongAdapter(Context context) {
        mContext = context;

    }

    @Override
    public ReleaseEditHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row uses one layout holding every widget any block type can need. The bind decides
        // which of them are visible.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_release_moment_long_edit, parent, false);

        return new ReleaseEditHolder(view);
    }

    @Override
    public void onBindViewHolder(ReleaseEditHolder holder, @SuppressLint("RecyclerView") int position) {
        // Rows are recycled, so every optional widget is hidden first. Each type branch below then
        // turns on only its own widgets.
        dismissAllWidget(holder);


        PageContentDTOS beanItem = mMutableList.get(position);

        // Defaults before the position rules. Delete and add start enabled; disabled buttons are
        // greyed with text_c2.
        holder.getBtnDeleted().setEnabled(true);
        holder.getBtnDeleted().setTextColor(ContextCompat.getColor(mContext, R.color.color_release_btn_enable));
        holder.getBtnAdd().setEnabled(true);


        holder.getBtnAdd().setTextColor(ContextCompat.getColor(mContext, R.color.color_release_btn_enable));

        // The first row cannot move up or to the top. If it is the only row it also cannot move
        // down or be deleted. For example, a one-item list shows only add enabled at this point.
        if (position == 0) {
            holder.getBtnUp().setEnabled(false);
            holder.getBtnUp().setTextColor(ContextCompat.getColor(mContext, R.color.text_c2));

            holder.getBtnDown().setEnabled(true);
            holder.getBtnDown().setTextColor(ContextCompat.getColor(mContext, R.color.color_release_btn_enable));

            holder.getBtnTop().setEnabled(false);
            holder.getBtnTop().setTextColor(ContextCompat.getColor(mContext, R.color.text_c2));
            if (mMutableList.size() <= 1) {
                holder.getBtnDeleted().setEnabled(false);
                holder.getBtnDeleted().setTextColor(ContextCompat.getColor(mContext, R.color.text_c2));

                holder.getBtnDown().setEnabled(false);
                holder.getBtnDown().setTextColor(ContextCompat.getColor(mContext, R.color.text_c2));
            } else {
                holder.getBtnDeleted().setEnabled(true);
                holder.getBtnDeleted().setTextColor(ContextCompat.getColor(mContext, R.color.color_release_btn_enable));
            }
        } else if (position == mMutableList.size() - 1) {
            holder.getBtnUp().setEnabled(true);
            holder.getBtnUp().setTextColor(ContextCompat.getColor(mContext, R.color.color_release_btn_enable));

            holder.getBtnDown().setEnabled(false);
            holder.getBtnDown().setTextColor(ContextCompat.getColor(mContext, R.color.text_c2));

            holder.getBtnTop().setEnabled(true);
            holder.getBtnTop().setTextColor(ContextCompat.getColor(mContext, R.color.color_release_btn_enable));

        } else {
            holder.getBtnUp().setEnabled(true);
            holder.getBtnUp().setTextColor(ContextCompat.getColor(mContext, R.color.color_release_btn_enable));

            holder.getBtnDown().setEnabled(true);
            holder.getBtnDown().setTextColor(ContextCompat.getColor(mContext, R.color.color_release_btn_enable));

            holder.getBtnTop().setEnabled(true);
            holder.getBtnTop().setTextColor(ContextCompat.getColor(mContext, R.color.color_release_btn_enable));
        }

        // The lambdas capture the bind-time position. This stays correct because data changes are
        // followed by notifyDataSetChanged, which rebinds every row. For text blocks, the field's
        // current text is saved into the bean before reporting, so the moved block carries unsaved
        // typing.
        holder.getBtnUp().setOnClickListener(v -> {
            if (beanItem.getType() == 0) {
                beanItem.setTextContent(holder.getTextEdit().getText().toString());
            }
            if (listener != null)
                listener.clickUp(beanItem, position);
        });

        holder.getBtnDown().setOnClickListener(v -> {
            if (listener != null)
                listener.clickDown(beanItem, position);
        });

        holder.getBtnTop().setOnClickListener(v -> {
            if (listener != null)
                listener.clickTop(beanItem, position);
        });

        // Delete and add report only the row index. Removing or inserting the block is left to the
        // listener.
        holder.getBtnDeleted().setOnClickListener(v -> {
            if (listener != null)
                listener.clickDelete(position);
        });

        holder.getBtnAdd().setOnClickListener(v -> {
            if (listener != null)
                listener.clickAdd(position);
        });

        // The add-picture button reports through clickAddSmallPic, the same callback as the
        // small-picture button. It fires only for type 2 blocks.
        holder.getBtnAddPic().setOnClickListener(v -> {
            if (beanItem.getType() == 2) {
                if (listener != null)
                    listener.clickAddSmallPic(position);
            }

        });

        holder.getBtnAddSmallPic().setOnClickListener(v -> {
            if (beanItem.getType() == 2) {
                if (listener != null)
                    listener.clickAddSmallPic(position);
            }
        });

        holder.getBtnAddVideo().setOnClickListener(v -> {
            if (listener != null)
                listener.clickAddVideo(position);
        });

        holder.getBtnAddGood().setOnClickListener(v -> {
            if (listener != null)
                listener.clickAddGoods(position);

        });

        // The delete state set by position is overridden below for types 0, 2, 4 and 5. Any other
        // type keeps only the position-based buttons and shows none of the optional widgets.
        int type = beanItem.getType();
        switch (type) {
            case 0:
                // Counts text blocks so the last remaining one cannot be deleted. For example,
                // with one text block and two goods blocks the count is 1, so delete is disabled.
                int size = 0;

                for (PageContentDTOS item : mMutableList) {
                    if (item.getType() == 0) {
                        size++;
                    }
                }

                if (size <= 1) {
                    holder.getBtnDeleted().setEnabled(false);
                    holder.getBtnDeleted().setTextColor(ContextCompat.getColor(mContext, R.color.text_c2));
                } else {
                    holder.getBtnDeleted().setEnabled(true);
                    holder.getBtnDeleted().setTextColor(ContextCompat.getColor(mContext, R.color.color_release_btn_enable));
                }
                holder.getTextTitle().setText("文字");
                holder.getTextEdit().setVisibility(View.VISIBLE);
                // The tag records the row index on the view, apart from the watcher's
                // etFocusPosition.
                holder.getTextEdit().setTag(position);
                // The watcher must be detached before setText. Otherwise, loading this row's text
                // into a recycled field would overwrite the block at etFocusPosition.
                holder.getTextEdit().removeTextChangedListener(textWatcher);
                // The second setText replaces the first, so the field shows the bean's
                // textContent.
                holder.getTextEdit().setText(sparesArray.get(holder.getAdapterPosition()));
                holder.getTextEdit().setText(mMutableList.get(position).getTextContent());
                // A recycled field that still has focus does not get a focus-change event, so the
                // watcher is reattached here and etFocusPosition points at this row.
                if (holder.getTextEdit().hasFocus()) {
                    etFocusPosition = position;
                    holder.getTextEdit().addTextChangedListener(textWatcher);
                }

                // Focus decides which row the shared watcher follows. Gaining focus points
                // etFocusPosition at this row and adds the watcher; losing focus removes it.
                holder.getTextEdit().setOnFocusChangeListener((v, hasFocus) -> {
                    if (hasFocus) {
                        etFocusPosition = holder.getAdapterPosition();
                        holder.getTextEdit().addTextChangedListener(textWatcher);
                        if (etFocusPosition == holder.getAdapterPosition()) {
                            holder.getTextEdit().setSelection(holder.getTextEdit().getText().length());//设置光标到最后
                        }
                    } else {
                        holder.getTextEdit().removeTextChangedListener(textWatcher);
                    }
                });

                break;
            case 2:
            case 4:

                // Picture cap for the nested grid. It stays 9 for a type 2 block whose lineNum is
                // neither "1" nor "3".
                int maxSize = 9;

                // Counts one-per-row (large) picture blocks across the whole list.
                int smallSize = 0;//所占行为1的个数

                for (PageContentDTOS item : mMutableList) {
                    if (item.getType() == 2) {
                        if ("1".equals(item.getLineNum())) {
                            smallSize++;
                        }
                    }
                }

                // Only a large picture block is protected from deleting the last of its kind.
                // Other picture and video blocks can always be deleted.
                if (beanItem.getType() == 2 && "1".equals(beanItem.getLineNum())) {
                    if (smallSize <= 1) {
                        holder.getBtnDeleted().setEnabled(false);
                        holder.getBtnDeleted().setTextColor(ContextCompat.getColor(mContext, R.color.text_c2));
                    } else {
                        holder.getBtnDeleted().setEnabled(true);
                        holder.getBtnDeleted().setTextColor(ContextCompat.getColor(mContext, R.color.color_release_btn_enable));
                    }
                } else {
                    holder.getBtnDeleted().setEnabled(true);
                    holder.getBtnDeleted().setTextColor(ContextCompat.getColor(mContext, R.color.color_release_btn_enable));
                }

                // lineNum "3" gives a titled picture block capped at 100 images. lineNum "1" gives
                // a large picture capped at 1. Video is capped at 1. An empty image list shows the
                // matching add button instead of the grid.
                if (beanItem.getType() == 2) {
                    if ("3".equals(beanItem.getLineNum())) {
                        holder.getTextTitle().setText("图片");
                        maxSize = 100;

                        if (beanItem.getImageList().isEmpty()) {
                            holder.getBtnAddSmallPic().setVisibility(View.VISIBLE);
                        } else {
                            holder.getRvRelease().setVisibility(View.VISIBLE);
                        }
                    } else if ("1".equals(beanItem.getLineNum())) {
                        holder.getTextTitle().setText("大图");
                        maxSize = 1;
                        if (beanItem.getImageList().isEmpty()) {
                            holder.getBtnAddPic().setVisibility(View.VISIBLE);
                        } else {
                            holder.getRvRelease().setVisibility(View.VISIBLE);
                        }
                    }
                } else if (beanItem.getType() == 4) {
                    holder.getTextTitle().setText("视频");
                    maxSize = 1;
                    if (beanItem.getImageList().isEmpty()) {
                        holder.getBtnAddVideo().setVisibility(View.VISIBLE);
                    } else {
                        holder.getRvRelease().setVisibility(View.VISIBLE);
                    }
                }

                // The nested grid is built only when the block already has images. The empty case
                // relies on the add button shown above.
                if (!beanItem.getImageList().isEmpty()) {
                    // Three columns by default. A large picture block uses one column so its
                    // single image fills the row.
                    int grid = 3;
                    if (beanItem.getType() == 2 && "1".equals(beanItem.getLineNum())) {
                        grid = 1;
                    }
                    RecyclerView.LayoutManager gridLayoutManager = new GridLayoutManager(mContext, grid);
                    holder.getRvRelease().setLayoutManager(gridLayoutManager);
                    // A copy is needed because the anonymous adapter can only capture an
                    // effectively final local.
                    final int maxCount = maxSize;
                    // A new inner adapter is created on every bind, so after notifyDataSetChanged
                    // each grid reads the current image list again.
                    RecyclerView.Adapter adapter = new RecyclerView.Adapter<MomentReleaseLongAdapter.PicHolder>() {
                        @Override
                        public void onBindViewHolder(PicHolder holder, int position) {
                            holder.bindView(position);
                        }

                        @Override
                        public PicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                            View view =
                                    LayoutInflater.from(parent.getContext())
                                            .inflate(R.layout.item_pic_apply_refund, parent, false);
                            // The holder receives the outer row index, not the grid cell index, so
                            // bindView can find the owning block in mMutableList.
                            return new PicHolder(view, position);
                        }

                        @Override
                        public int getItemCount() {
                            // An extra trailing cell serves as the add tile until the cap is
                            // reached. For example, 4 images with a cap of 100 gives 5 cells. 1
                            // image with a cap of 1 gives 1 cell and no add tile.
                            if (beanItem.getImageList().size() < maxCount) {
                                return beanItem.getImageList().size() + 1;
                            } else {
                                return maxCount;
                            }
                        }
                    };
                    holder.getRvRelease().setAdapter(adapter);


                }
                break;

            // Counts goods blocks so the last one cannot be deleted, the same rule as for text.
            case 5:
                int goodsSize = 0;

                for (PageContentDTOS item : mMutableList) {
                    if (item.getType() == 5) {
                        goodsSize++;
                    }
                }

                if (goodsSize <= 1) {
                    holder.getBtnDeleted().setEnabled(false);
                    holder.getBtnDeleted().setTextColor(ContextCompat.getColor(mContext, R.color.text_c2));
                } else {
                    holder.getBtnDeleted().setEnabled(true);
                    holder.getBtnDeleted().setTextColor(ContextCompat.getColor(mContext, R.color.color_release_btn_enable));
                }

                holder.getTextTitle().setText("商品");
                // With goods present, the add button stays visible below 10 ids. For example, 9
                // goods shows it and 10 hides it. An empty goods block shows only the add button.
                if (!beanItem.getGoodsDTO().getGoodsIdList().isEmpty()) {
                    if (beanItem.getGoodsDTO().getGoodsIdList().size() < 10) {
                        holder.getBtnAddGood().setVisibility(View.VISIBLE);
                    }
                    holder.getRvRelease().setVisibility(View.VISIBLE);

                    // Vertical scrolling is turned off so the nested goods list does not scroll
                    // inside the outer list.
                    LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false) {
                        @Override
                        public boolean canScrollVertically() {
                            return false;
                        }
                    };

                    ChooseProductAdapter adapter = new ChooseProductAdapter(beanItem.getGoodsDTO().getGoodsEntity(), false, true, 2, null);

                    holder.getRvRelease().setLayoutManager(layoutManager);
                    holder.getRvRelease().setAdapter(adapter);

                    // position1 is the goods index in the nested list. The entity and the id are
                    // removed at the same index, which keeps both lists aligned. The outer list is
                    // then rebound, and the remaining ids are reported.
                    adapter.setOnClickDeleteListener(position1 -> {
                        mMutableList.get(position).getGoodsDTO().getGoodsEntity().remove(position1);
                        mMutableList.get(position).getGoodsDTO().getGoodsIdList().remove(position1);
                        notifyDataSetChanged();

                        if (listener != null) {
                            listener.queryCircleId(
                                    mMutableList.get(position).getGoodsDTO().getGoodsIdList()
                            );
                        }
                    });

                } else {
                    holder.getBtnAddGood().setVisibility(View.VISIBLE);
                }

                break;
        }

    }

    @Override
    public int getItemCount() {
        return mMutableList.size();
    }

    /**
     * Hides every type-specific widget. The title and the move, top, delete and add buttons are
     * left for the bind to set.
     */
    private void dismissAllWidget(ReleaseEditHolder holder) {
        holder.getBtnAddPic().setVisibility(View.GONE);
        holder.getBtnAddSmallPic().setVisibility(View.GONE);
        holder.getBtnAddGood().setVisibility(View.GONE);
        holder.getBtnAddVideo().setVisibility(View.GONE);
        holder.getRvRelease().setVisibility(View.GONE);
        holder.getTextEdit().setVisibility(View.GONE);
    }

    public final int getEtFocusPosition() {
        return this.etFocusPosition;
    }

    public final void setEtFocusPosition(int etFocusPosition) {
        this.etFocusPosition = etFocusPosition;
    }

    public final Context getMContext() {
        return this.mContext;
    }

    /**
     * Returns the adapter's own list, not a copy, so it reflects reorders done elsewhere and text,
     * image and goods edits made in place.
     */
    public final List<PageContentDTOS> getLatestDataList() {
        return this.mMutableList;
    }

    /**
     * Copies the element references into a fresh list. The beans themselves are shared with the
     * caller, so edits made through the adapter are visible in the caller's objects.
     */
    public final void setDataList(List<PageContentDTOS> list) {
        this.mMutableList = new ArrayList<>();
        this.mMutableList.clear();
        this.mMutableList.addAll(list);
        this.notifyDataSetChanged();
    }

    public final ReleaseLongEditListener getListener() {
        return this.listener;
    }

    public final void setListener(ReleaseLongEditListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores the list. No bind shown here reads it.
     */
    public final void setVideoList(List<MomentVideoResourceDTO> list) {
        this.mVideoList = list;
    }

    /**
     * Copies the references into a new list. No bind shown here reads it.
     */
    public final void setGoodsList(List<GoodsEntity> list) {
        this.goodsList = new ArrayList<>();
        this.goodsList.clear();
        this.goodsList.addAll(list);
    }

    /**
     * Looks up every widget of layout_release_moment_long_edit once per inflated row. The bind
     * only toggles visibility, enabled state and listeners on them.
     */
    public final class ReleaseEditHolder extends RecyclerView.ViewHolder {

        /**
         * 普通标题
         */
        private final TextView textTitle;

        /**
         * 普通文字编辑数据
         */
        private final EditText textEdit;

        /**
         * 上移
         */
        private final TextView btnUp;

        /**
         * 下移
         */
        private final TextView btnDown;

        /**
         * 置顶
         */
        private final TextView btnTop;

        /**
         * 删除
         */
        private final TextView btnDeleted;

        private final TextView btnAdd;

        /**
         * 添加商品
         */
        private final View btnAddGood;

        /**
         * 添加大图
         */
        private final View btnAddPic;

        /**
         * 添加视频
         */
        private final View btnAddVideo;

        /**
         * 添加小图
         */
        private final View btnAddSmallPic;

        private final RecyclerView rvRelease;

        public final TextView getTextTitle() {
            return this.textTitle;
        }

        public final EditText getTextEdit() {
            return this.textEdit;
        }

        public final TextView getBtnUp() {
            return this.btnUp;
        }

        public final TextView getBtnDown() {
            return this.btnDown;
        }

        public final TextView getBtnTop() {
            return this.btnTop;
        }

        public final TextView getBtnDeleted() {
            return this.btnDeleted;
        }

        public final TextView getBtnAdd() {
            return this.btnAdd;
        }

        public final View getBtnAddGood() {
            return this.btnAddGood;
        }

        public final View getBtnAddPic() {
            return this.btnAddPic;
        }

        public final View getBtnAddVideo() {
            return this.btnAddVideo;
        }

        public final View getBtnAddSmallPic() {
            return this.btnAddSmallPic;
        }

        public final RecyclerView getRvRelease() {
            return this.rvRelease;
        }

        public ReleaseEditHolder(View view) {
            super(view);
            View titleView = view.findViewById(R.id.tv_title);

            this.textTitle = (TextView) titleView;
            this.textEdit = view.findViewById(R.id.et_text);
            this.btnUp = view.findViewById(R.id.btn_up);
            this.btnDown = view.findViewById(R.id.btn_down);
            this.btnTop = view.findViewById(R.id.btn_top);
            this.btnDeleted = view.findViewById(R.id.btn_deleted);
            this.btnAdd = view.findViewById(R.id.btn_add);
            this.btnAddGood = view.findViewById(R.id.btn_adapter_add_goods);
            this.btnAddPic = view.findViewById(R.id.btn_adapter_add_pic);
            this.btnAddVideo = view.findViewById(R.id.btn_adapter_add_video);
            this.btnAddSmallPic = view.findViewById(R.id.btn_adapter_add_small_pic);
            this.rvRelease = view.findViewById(R.id.rv_release_edit);
        }
    }

    /**
     * One cell of the nested picture grid. It shows either an image or video thumbnail with a
     * delete button, or the add-picture tile.
     */
    public final class PicHolder extends RecyclerView.ViewHolder {
        private final ImageView ivPic;
        private final ImageButton btnDelete;
        /**
         * 视频封面
         */
        private final ImageView ivCover;
        /**
         * 播放按钮
         */
        private final ImageView ivPlay;

        /**
         * Index of the owning block in mMutableList. Every lookup in bindView goes through it,
         * while i is the cell index inside that block's image list.
         */
        private final int mPosition;

        public PicHolder(View itemView, int position) {
            super(itemView);
            View view = itemView.findViewById(R.id.iv_pic_apply_refund);
            this.ivPic = (ImageView) view;
            view = itemView.findViewById(R.id.btn_delete_apply_refund);
            this.btnDelete = (ImageButton) view;
            this.ivCover = itemView.findViewById(R.id.iv_cover);
            this.ivPlay = itemView.findViewById(R.id.iv_play);

            this.mPosition = position;
        }

        /**
         * The cell at index i equal to the image count is the trailing add tile. Any other cell
         * shows image i. From 100 images on, the add tile branch is skipped.
         */
        public final void bindView(final int i) {

            // Below 100 images, the grid may end with an add tile. At 100 or more, getItemCount
            // returns exactly the cap, so every cell is an image.
            if (mMutableList.get(mPosition).getImageList().size() < 100) {
                this.ivCover.setVisibility(View.GONE);
                if (mMutableList.get(mPosition).getImageList() == null || mMutableList.get(mPosition).getImageList().isEmpty()) {
                    this.ivPlay.setVisibility(View.GONE);
                    this.btnDelete.setVisibility(View.GONE);
                    Glide.with(mContext).load(R.drawable.ic_add_pic).into(this.ivPic);
                    this.ivPic.setOnClickListener(v -> {
                        if (listener != null)
                            listener.clickAddSmallPic(mPosition);
                    });

                } else {
                    // For example, with 4 images, cell 4 is the add tile while cells 0 to 3 show
                    // images.
                    if (i == mMutableList.get(mPosition).getImageList().size()) {
                        this.ivPlay.setVisibility(View.GONE);
                        this.btnDelete.setVisibility(View.GONE);

                        // A video block leaves its add tile empty and hidden. More videos are
                        // added only through the row's add-video button.
                        if (mMutableList.get(mPosition).getType() == 4) {
                            this.ivPic.setVisibility(View.GONE);
                            return;
                        }
                        this.ivPic.setVisibility(View.VISIBLE);
                        Glide.with(mContext).load(R.drawable.ic_add_pic).into(this.ivPic);
                        this.ivPic.setOnClickListener(v -> {
                            if (listener != null)
                                listener.clickAddSmallPic(mPosition);
                        });

                    } else {
                        // The play icon marks video thumbnails. Picture cells hide it.
                        if (mMutableList.get(mPosition).getType() == 4) {
                            this.ivPlay.setVisibility(View.VISIBLE);
                        } else {
                            this.ivPlay.setVisibility(View.GONE);
                        }

                        this.ivPic.setVisibility(View.VISIBLE);
                        this.btnDelete.setVisibility(View.VISIBLE);

                        // Clears the background so only the loaded image shows, in place of any
                        // background left by a recycled cell.
                        ivPic.setBackground(null);
                        Glide.with(mContext).load(mMutableList.get(mPosition).getImageList().get(i).getPath()).into(this.ivPic);
                        this.btnDelete.setOnClickListener(v -> {
                            // Removes by object, not by index, so the first equal entry in the
                            // list is dropped. Rebinding the outer adapter then rebuilds this grid
                            // with one cell fewer.
                            mMutableList.get(mPosition).getImageList().remove(mMutableList.get(mPosition).getImageList().get(i));
                            notifyDataSetChanged();
                        });

                        this.ivPic.setOnClickListener(v -> {
                            // Tapping a picture opens it by path in ApplyRefundPhotoActivity.
                            // Tapping a video thumbnail opens VideoPreviewActivity with the
                            // block's video path rather than the image path.
                            if (mMutableList.get(mPosition).getType() == 2) {
                                mContext.startActivity(new Intent(mContext, ApplyRefundPhotoActivity.class)
                                        .putExtra("data", mMutableList.get(mPosition).getImageList().get(i).getPath()));
                            } else if (mMutableList.get(mPosition).getType() == 4) {
                                mContext.startActivity(new Intent(mContext, VideoPreviewActivity.class)
                                        .putExtra("localUrl", mMutableList.get(mPosition).getVideoDTO().getPath()));
                            }

                        });
                    }
                }
            } else {
                // Full list of 100 or more images: every cell shows image i with a delete button
                // and no add tile.
                this.ivCover.setVisibility(View.GONE);
                if (mMutableList.get(mPosition).getType() == 4) {
                    this.ivPlay.setVisibility(View.VISIBLE);
                } else {
                    this.ivPlay.setVisibility(View.GONE);
                }

                this.btnDelete.setVisibility(View.VISIBLE);

                // Clears any previous listener before the new one is set below.
                ivPic.setOnClickListener(null);
                ivPic.setBackground(null);
                Glide.with(mContext).load(mMutableList.get(mPosition).getImageList().get(i).getPath()).into(this.ivPic);
                this.btnDelete.setOnClickListener(v -> {
                    mMutableList.get(mPosition).getImageList().remove(mMutableList.get(mPosition).getImageList().get(i));
                    notifyDataSetChanged();
                });

                this.ivPic.setOnClickListener(v -> {
                    if (mMutableList.get(mPosition).getType() == 2) {
                        mContext.startActivity(new Intent(mContext, ApplyRefundPhotoActivity.class)
                                .putExtra("data", mMutableList.get(mPosition).getImageList().get(i).getPath()));
                    } else if (mMutableList.get(mPosition).getType() == 4) {
                        mContext.startActivity(new Intent(mContext, VideoPreviewActivity.class)
                                .putExtra("localUrl", mMutableList.get(mPosition).getVideoDTO().getPath()));
                    }
                });
            }
        }

        public final ImageView getIvPic() {
            return this.ivPic;
        }

        public final int getMPosition() {
            return this.mPosition;
        }

        public final ImageView getIvCover() {
            return this.ivCover;
        }

        public final ImageView getIvPlay() {
            return this.ivPlay;
        }
    }

    /**
     * Callbacks through which the host applies structural changes, such as moving, deleting,
     * adding or picking media and goods. The adapter only reports the row index, and for moves the
     * bean as well.
     */
    public interface ReleaseLongEditListener {
        /**
         * 上移
         */
        void clickUp(PageContentDTOS beanItem, int position);

        /**
         * 下移
         */
        void clickDown(PageContentDTOS beanItem, int position);

        /**
         * 置顶
         */
        void clickTop(PageContentDTOS beanItem, int position);

        /**
         * 删除
         */
        void clickDelete(int position);

        /**
         * 点击新增
         */
        void clickAdd(int position);

        /**
         * 添加图片（大图）
         */
        void clickAddLargePic(int position);

        /**
         * 添加图片（小图）
         */
        void clickAddSmallPic(int position);

        /**
         * 添加商品
         */
        void clickAddGoods(int position);

        /**
         * 添加视频
         */
        void clickAddVideo(int position);

        /**
         * Receives the remaining goods ids after a goods entry is deleted from a goods block.
         */
        void queryCircleId(ArrayList<String> goodsIdList);
    }
}
