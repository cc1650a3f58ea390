/*
 * Binds left-hand category rows, registers the title view for the base adapter's child-click
 * callback, and fits each title into at most two lines of four characters.
 */
package com.mq.kiddo.mall.ui.main.adapter;

import android.content.Context;

import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.ui.main.repository.Category;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public final class CategoryLeftAdapter extends BaseQuickAdapter<Category, BaseViewHolder> {
    private final Context context;

    private int currentSelectPos = 0;

    public CategoryLeftAdapter(Context context, List<Category> data) {
        super(R.layout.item_category_left, data);
        this.context = context;
    }

    @Override
    public void convert(BaseViewHolder helper, Category item) {
        helper.addOnClickListener(R.id.tv_category_one);



        // The base colour comes from the item's own selected flag. The rows on either side of
        // currentSelectPos get shape backgrounds that override that colour. Because these come
        // from separate sources, a selection change needs both updated and the rows rebound.
        helper.setBackgroundColor(R.id.tv_category_one,
                item.getSelected()
                        ? context.getResources().getColor(R.color.bg_light_color)
                        : context.getResources().getColor(R.color.bg_dark_color)
        );

        // With currentSelectPos 3, row 2 takes the top shape and row 4 takes the bottom shape; all
        // other rows keep the plain colour.
        if (helper.getBindingAdapterPosition()==currentSelectPos-1){
            helper.setBackgroundRes(R.id.tv_category_one,R.drawable.shape_top_category);
        }else if(helper.getBindingAdapterPosition()==currentSelectPos+1){
            helper.setBackgroundRes(R.id.tv_category_one,R.drawable.shape_bottom_category);
        }

        //一行展示不下的处理 如两行
        String secTitle=null;
        // A title of 5 to 8 characters splits after its fourth character, so "ABCDEFG" becomes
        // "ABCD" over "EFG". Only titles under 5 characters reach the next branch, and they stay
        // whole. A title of 9 or more characters keeps only characters 0 to 7, shown as "ABCD"
        // over "EFGH".
        if (item.getTitle().length()>=5&&item.getTitle().length()<9){//整体不超过两行
            CharSequence charSequence1 = item.getTitle().subSequence(0, 4);
            CharSequence charSequence2 = item.getTitle().subSequence(4, item.getTitle().length());
            secTitle=new StringBuilder().append(charSequence1).append('\n').append(charSequence2).toString();

        }else if (item.getTitle().length()<=8){//不超过四个字 一行即可 不需要截取
            secTitle=item.getTitle();
        }else {//两行以上的 截取前两行
            CharSequence charSequence1 = item.getTitle().subSequence(0, 4);

            CharSequence charSequence2 = item.getTitle().subSequence(4, 8);
            secTitle=new StringBuilder().append(charSequence1).append('\n').append(charSequence2).toString();

        }

        helper.setText(R.id.tv_category_one, secTitle);
    }

    public final int getCurrentSelectPos() {
        return currentSelectPos;
    }

    public final void setCurrentSelectPos(int currentSelectPos) {
        this.currentSelectPos = currentSelectPos;
    }
}
