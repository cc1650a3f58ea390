/*
 * Fragment for a content screen that declares R.layout.fragment_content as its layout and
 * ContentViewModel as its view model. Its initView loads seven fixed drawable resources into seven
 * ImageViews with Glide, using the fragment as the load's lifecycle owner. New instances come from
 * the argument-free Companion.newInstance.
 */
package com.mq.kiddo.mall.ui.main.fragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;

import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.ui.main.viewmodel.ContentViewModel;

import app.base.viewmodel.BaseViewModelFragment;

import com.bumptech.glide.Glide;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ContentFragment extends BaseViewModelFragment<ContentViewModel> {
	@SuppressLint("CheckResult")
	public void initView() {
		
		// Base setup runs before any image is bound.
		super.initView();
		// getView is read again before each load; when it is null, the view lookup yields null
		// instead of throwing at this point.
		View view = getView();
		Glide.with(this)
			.load(R.drawable.ic_content_avatar_4)
			.into((ImageView) (view == null ? null : view.findViewById(R.id.iv_avatar_4)));
		view = getView();
		// The pairings do not follow id order: ic_content_41 to 43 go to iv_4_4 through iv_6_4,
		// and ic_content_44 to 46 go to iv_1_4 through iv_3_4.
		Glide.with(this)
			.load(R.drawable.ic_content_41)
			.into((ImageView) (view == null ? null : view.findViewById(R.id.iv_4_4)));
		view = getView();
		Glide.with(this)
			.load(R.drawable.ic_content_42)
			.into((ImageView) (view == null ? null : view.findViewById(R.id.iv_5_4)));
		view = getView();
		Glide.with(this)
			.load(R.drawable.ic_content_43)
			.into((ImageView) (view == null ? null : view.findViewById(R.id.iv_6_4)));
		view = getView();
		Glide.with(this)
			.load(R.drawable.ic_content_44)
			.into((ImageView) (view == null ? null : view.findViewById(R.id.iv_1_4)));
		view = getView();
		Glide.with(this)
			.load(R.drawable.ic_content_45)
			.into((ImageView) (view == null ? null : view.findViewById(R.id.iv_2_4)));
		view = getView();
		Glide.with(this)
			.load(R.drawable.ic_content_46)
			.into((ImageView) (view == null ? null : view.findViewById(R.id.iv_3_4)));
	}
	
	/**
	 * The layout must contain every view id that initView looks up, such as iv_avatar_4.
	 */
	public int layoutRes() {
		
		return R.layout.fragment_content;
	}
	
	/**
	 * Tells the base fragment which ViewModel class to use for this screen.
	 */
	public Class<ContentViewModel> viewModelClass() {
		
		return ContentViewModel.class;
	}
	
	public static final Companion Companion = new Companion(null);
	
	public static final class Companion {
		private Companion() {
			
		}
		
		public Companion(DefaultConstructorMarker marker) {
			this();
		}
		
		/**
		 * Each call builds a new fragment with no arguments set.
		 */
		public final ContentFragment newInstance() {
			
			return new ContentFragment();
		}
	}
	
	public void _$_clearFindViewByIdCache() {
		
	}
}
