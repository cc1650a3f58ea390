/*
 * Empty RecyclerView.Adapter base whose subclasses supply every adapter method themselves.
 */
package com.mq.kiddo.mall.utils;

import androidx.recyclerview.widget.RecyclerView;

public abstract class KiddoBaseAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
}
