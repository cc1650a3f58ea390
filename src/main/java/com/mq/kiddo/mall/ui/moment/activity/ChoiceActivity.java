/*
 * Lists community posts tied to one good id in two tabs. Both tabs are CommonCircleFragment pages
 * built with the same arguments apart from pageSource. The id comes from the "goodId" extra set by
 * Companion.open, and initView reads it before building the pager. Every onResume checks whether a
 * signed-in user has already agreed to the community rules. If not, it shows a dialog: agreeing
 * saves that fact under the user's id, while rejecting closes the screen.
 */
package com.mq.kiddo.mall.ui.moment.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.app.KiddoApplication;
import com.mq.kiddo.mall.pager.LazyFragmentPagerAdapter;
import com.mq.kiddo.mall.ui.moment.fragment.CommonCircleFragment;
import com.mq.kiddo.mall.ui.moment.viewmodel.ChoiceViewModel;
import com.mq.kiddo.mall.utils.KiddolCommunityRuleDialog;
import com.mq.kiddo.mall.utils.MMKVUtil;
import com.mq.kiddo.mall.utils.Setting;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import app.base.viewmodel.BaseViewModelActivity;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

public final class ChoiceActivity extends BaseViewModelActivity<ChoiceViewModel> {
    /**
     * Holds the "goodId" extra, or "" when the extra is missing, so the fragment arguments never
     * hold null.
     */
    private java.lang.String mGoodId = "";
    private com.mq.kiddo.mall.pager.LazyFragmentPagerAdapter mAdapter;
    public static final com.mq.kiddo.mall.ui.moment.activity.ChoiceActivity.Companion Companion = new Companion();

    /**
     * Static shortcut that delegates to Companion.open for callers who do not go through the
     * Companion field.
     */
    public static void open(Context context, String goodId) {
        Companion.open(context, goodId);
    }
    
    public ChoiceActivity() {
        super();
    }
    
    private final void initViewPager() {
        FragmentPagerItems pagerItems = new FragmentPagerItems(this);
        Bundle hotArgs = new Bundle();
        // The two tabs get the same "from", "itemId" and "isPull" values and differ only in
        // pageSource, which lets the shared fragment class tell the two lists apart.
        hotArgs.putInt("from", 3);
        hotArgs.putString("itemId", mGoodId);
        hotArgs.putString("pageSource", "itemChoiceHot");
        hotArgs.putBoolean("isPull", true);
        pagerItems.add(FragmentPagerItem.of("\u70ed\u95e8", 1.0F, CommonCircleFragment.class, hotArgs));
        Bundle latestArgs = new Bundle();
        latestArgs.putInt("from", 3);
        latestArgs.putString("itemId", mGoodId);
        latestArgs.putString("pageSource", "itemChoice");
        latestArgs.putBoolean("isPull", true);
        pagerItems.add(FragmentPagerItem.of("\u6700\u65b0", 1.0F, CommonCircleFragment.class, latestArgs));
        mAdapter = new LazyFragmentPagerAdapter(getSupportFragmentManager(), pagerItems, 1);
        ViewPager pager = findViewById(R.id.vp_home_father);
        pager.setAdapter(mAdapter);
        // mAdapter was just assigned, so the limit is its count of 2 and both tabs stay alive when
        // the user switches between them.
        pager.setOffscreenPageLimit(mAdapter != null ? mAdapter.getCount() : 1);
        ((SmartTabLayout) findViewById(R.id.tab_home_father)).setViewPager((ViewPager) findViewById(R.id.vp_home_father));
    }
    
    // Signed-in users must accept the community rules once before browsing
    private final void resume() {
        // Guests are never asked. For signed-in users the user id is the storage key, and a
        // missing value counts as false, so the dialog shows until the user agrees.
        if (!KiddoApplication.Companion.isGuest()
                && !MMKVUtil.decodeBoolean(Setting.INSTANCE.getUserInfo().getUserId(), Boolean.FALSE)) {
            KiddolCommunityRuleDialog dialog = KiddolCommunityRuleDialog.Companion.newInstance();
            dialog.setOnTodoClickListener(new KiddolCommunityRuleDialog.OnTodoClickListener() {
                @Override
                public void onAgree() {
                    // Saving true under the user id makes every later onResume skip the dialog for
                    // this user.
                    MMKVUtil.encodeBoolean(Setting.INSTANCE.getUserInfo().getUserId(), Boolean.TRUE);
                    dialog.dismiss();
                }

                @Override
                public void onReject() {
                    // Rejecting the rules closes this screen as well as the dialog, so the posts
                    // cannot be viewed without agreeing.
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.show(getSupportFragmentManager(), "RULE");
        }
    }
    
    @java.lang.Override
    public void initView() {
        super.initView();
        setToolbarTitle("Sunnybee\u5708\u79cd\u8349");
        String goodId = getIntent().getStringExtra("goodId");
        mGoodId = goodId == null ? "" : goodId;
        initViewPager();
    }
    
    @java.lang.Override
    public void onResume() {
        super.onResume();
        // Runs the rule check on every resume, not just on first creation, so a user who leaves
        // and comes back without agreeing is asked again.
        resume();
    }
    
    @java.lang.Override
    public int layoutRes() {
        return R.layout.activity_moment_choice;
    }
    
    @java.lang.Override
    public java.lang.Class<com.mq.kiddo.mall.ui.moment.viewmodel.ChoiceViewModel> viewModelClass() {
        return ChoiceViewModel.class;
    }
    
    public static final class Companion {
        
        private Companion() {
            super();
        }
        
        public final void open(@org.jetbrains.annotations.NotNull
        android.content.Context context, @org.jetbrains.annotations.NotNull
        java.lang.String goodId) {
            context.startActivity(new Intent(context, ChoiceActivity.class).putExtra("goodId", goodId));
        }
    }
}
