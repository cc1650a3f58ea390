/*
 * Drives drag-to-reorder for a RecyclerView through ItemTouchHelper. Items can be dragged up or
 * down but never swiped. Each move step reports the dragged and target layout positions to the
 * registered TouchListener, and any change to the backing data is left to that listener. A short
 * vibration marks a selection, and long-press dragging can be switched off at runtime via
 * setLongPressDragEnabled.
 */
package com.mq.kiddo.mall.live.utils;

import android.content.Context;
import android.os.Vibrator;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class QuickReplyItemTouchCallback extends ItemTouchHelper.Callback {
  private TouchListener touchListener;
  private boolean mIsLongPressDragEnabled = true;
  private final Context context;

  public QuickReplyItemTouchCallback(Context context) {
    this.context = context;
  }

  @Override
  public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
    super.clearView(recyclerView, viewHolder);
  }

  /**
   * @return 指定可以拖动的方向
   */
  @Override
  public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
    // Drag flags allow only UP and DOWN, and the swipe flags are zero, consistent with
    // isItemViewSwipeEnabled returning false.
    return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
  }

  @Override
  public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
    if (touchListener != null) {
      touchListener.touch(viewHolder.getLayoutPosition(), target.getLayoutPosition());
    }
    // Returns true even with no listener set, so ItemTouchHelper treats the move as accepted
    // although nothing in this class reorders the adapter's data.
    return true;
  }

  @Override
  public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

  }

  @Override
  public boolean isLongPressDragEnabled() {
    return mIsLongPressDragEnabled;
  }

  @Override
  public boolean isItemViewSwipeEnabled() {
    return false;
  }

  public void setTouchListener(TouchListener touchListener) {
    this.touchListener = touchListener;
  }

  public interface TouchListener {
    void touch(int from, int target);
  }

  public void setLongPressDragEnabled(boolean mIsLongPressDragEnabled) {
    this.mIsLongPressDragEnabled = mIsLongPressDragEnabled;
  }

  @Override
  public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
    // 开始拖动时短暂振动
    if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
      Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
      vibrator.vibrate(70);
    }

    super.onSelectedChanged(viewHolder, actionState);
  }
}
