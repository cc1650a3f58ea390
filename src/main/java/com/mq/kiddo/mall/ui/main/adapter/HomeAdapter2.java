/*
 * Holds a context and a list of ComponentData for a RecyclerView adapter. It defines four
 * view-type constants: banner 1, navigation 2, marketing 3 and product 4. Code outside the class
 * can read these only through the static Companion getters.
 */
package com.mq.kiddo.mall.ui.main.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mq.kiddo.mall.ui.main.bean.ComponentData;

import kotlin.NotImplementedError;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class HomeAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	
	/**
	 * Single shared instance; its four getters are the only public access to the private type
	 * constants.
	 */
	public static final Companion Companion = new Companion(null);
	
	private static final int banner = 1;
	
	private static final int navigation = 2;
	
	private static final int marketing = 3;
	
	private static final int product = 4;
	
	/**
	 * The caller's list reference is stored as is. Later changes made through that reference show
	 * up in getData.
	 */
	private final List<ComponentData> data;
	
	private final Context context;
	
	public HomeAdapter2(Context context, List<ComponentData> data) {
		
		this.context = context;
		this.data = data;
	}
	
	public final List<ComponentData> getData() {
		
		return this.data;
	}
	
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		
		Intrinsics.checkNotNullParameter(parent, "parent");
		throw new NotImplementedError("An operation is not implemented: " + "Not yet implemented");
	}
	
	public int getItemCount() {
		
		throw new NotImplementedError("An operation is not implemented: " + "Not yet implemented");
	}
	
	/**
	 * data.get(position) throws IndexOutOfBoundsException when position is outside the list.
	 * Otherwise the method returns the base adapter's type, which RecyclerView.Adapter leaves at 0
	 * unless overridden.
	 */
	public int getItemViewType(int position) {
		
		this.data.get(position);
		String.valueOf(position);
		return super.getItemViewType(position);
	}
	
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		
		Intrinsics.checkNotNullParameter(holder, "holder");
		throw new NotImplementedError("An operation is not implemented: " + "Not yet implemented");
	}
	
	public static final class Companion {
		
		private Companion() {
		}
		
		/**
		 * The marker argument is ignored; it only delegates to the private constructor so the
		 * static field can be built.
		 */
		public Companion(DefaultConstructorMarker marker) {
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
