/*
 * Shows the shopping cart as its own screen by hosting a CartFragment. open or Companion.open
 * starts it, and onCreate makes the status bar transparent before placing the fragment into the
 * frame_cart container. goHomePage leaves the cart by finishing this activity and those beneath it
 * that share its affinity, then starting MainActivity.
 */
package com.mq.kiddo.mall.ui.goods.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.gyf.immersionbar.ImmersionBar;
import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.ui.main.MainActivity;
import com.mq.kiddo.mall.ui.main.fragment.CartFragment;

import app.base.viewmodel.BaseActivity;

/**
  *  功能: 购物车页面
  */

public final class CartActivity extends BaseActivity {

    /**
     * The single Companion instance means the static open and Companion.open launch the same plain
     * Intent, with no extras.
     */
    public static final Companion Companion = new Companion();

    public static void open(Context context) {
        Companion.open(context);
    }

    public static final class Companion {
        private Companion() {}

        public final void open(Context context) {
            context.startActivity(new Intent(context, CartActivity.class));
        }
    }

    @Override
    public int layoutRes() {
        return R.layout.layout_cart;
    }

    private void initViews() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // 在容器中放入购物车Fragment
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        // replace removes any fragment already in frame_cart, so a second run of initViews swaps
        // in a fresh CartFragment instead of stacking two.
        transaction.replace(R.id.frame_cart, CartFragment.Companion.newInstance(true), null);
        transaction.commit();
    }

    public final void goHomePage() {
        finishAffinity();
        startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // 设置透明沉浸式状态栏
        ImmersionBar.with(this).transparentStatusBar().fitsSystemWindows(false).keyboardEnable(false).init();

        this.initViews();
    }
}
