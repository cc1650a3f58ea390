package com.mq.kiddo.mall.ui.main.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mq.kiddo.mall.ui.main.bean.ComponentData;

import h.e_2;
import h.r.c.f_2;
import h.r.c.h_2;

import java.util.List;

public final class HomeAdapter2 extends RecyclerView.g_2<RecyclerView.d0> {
	
	/**
	 * The view-type ids 1 to 4 are readable through the Companion getters, so any new id must not
	 * reuse one of them.
	 */
	public static final Companion Companion = new Companion(null);
	
	private static final int banner = 1;
	
	private static final int navigation = 2;
	
	private static final int marketing = 3;
	
	private static final int product = 4;
	
	private final List<ComponentData> data;
	
	private final Context context;
	
	/**
	 * The caller's list is stored as is, so later changes to it are visible through getData.
	 */
	public HomeAdapter2(Context context, List<ComponentData> data) {
		
		this.context = context;
		this.data = data;
	}
	
	public final List<ComponentData> getData() {
		
		return this.data;
	}
	
	public RecyclerView.d0 onCreateViewHolder(ViewGroup parent, int viewType) {
		
		h_2.e(parent, "parent");
		throw new e_2("An operation is not implemented: " + "Not yet implemented");
	}
	
	public int getItemCount() {
		
		throw new e_2("An operation is not implemented: " + "Not yet implemented");
	}
	
	/**
	 * data.get(position) throws for a position outside the list; the id returned is the inherited
	 * view type.
	 */
	public int getItemViewType(int position) {
		
		this.data.get(position);
		String.valueOf(position);
		return super.getItemViewType(position);
	}
	
	public void onBindViewHolder(RecyclerView.d0 holder, int position) {
		
		h_2.e(holder, "holder");
		throw new e_2("An operation is not implemented: " + "Not yet implemented");
	}
	
	public static final class Companion {
		
		private Companion() {
		}
		
		public Companion(f_2 marker) {
			this();
		}
		
		public final int getBanner() {
			return HomeAdapter2.banner;
		}
		
		public final int getMarketing() {
			return HomeAdapter2.marketing;
		}
		
		public final int getNavigation() {
			return HomeAdapter2.navigation;
		}
		
		public final int getProduct() {
			return HomeAdapter2.product;
		}
	}
}
