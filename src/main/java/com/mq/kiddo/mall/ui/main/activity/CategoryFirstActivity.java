/*
 * Hosts a single CategoryFirstFragment in the container_frg slot of a generic fragment layout,
 * with a plain BaseViewModel.
 */
package com.mq.kiddo.mall.ui.main.activity;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.ui.main.fragment.CategoryFirstFragment;

import app.base.viewmodel.BaseViewModelActivity;
import app.base.viewmodel.BaseViewModel;

public class CategoryFirstActivity extends BaseViewModelActivity<BaseViewModel> {
    @Override
    public Class<BaseViewModel> viewModelClass() {
        return BaseViewModel.class;
    }

    @Override
    public void initView() {
        super.initView();
        FragmentManager suppportFragmentManager = getSupportFragmentManager();
        // On recreation the fragment manager restores the fragment already in the slot, so a new
        // one is added only when the slot is empty; otherwise two would stack.
        if (suppportFragmentManager.findFragmentById(R.id.container_frg) == null) {
            FragmentTransaction transaction = suppportFragmentManager.beginTransaction();
            transaction.add(R.id.container_frg, new CategoryFirstFragment());
            transaction.commit();
        }
    }

    @Override
    public int layoutRes() {
        return R.layout.activity_frg;
    }
}
