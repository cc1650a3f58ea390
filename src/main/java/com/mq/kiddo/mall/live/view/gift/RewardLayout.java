/*
 * put looks for a shown row whose bean the adapter judges to be the same gift. If one is found,
 * the adapter updates it and the row's stay timer restarts; otherwise a new row is added while
 * fewer than MAX_ROWS are shown, or the bean is queued. Each row carries its bean and its pending
 * removal Runnable as view tags. When a stay ends, kick detaches the bean, plays the adapter's out
 * animation, removes the row after that animation's duration and feeds the oldest waiting bean
 * back through put. put ignores beans until setGiftAdapter has been called.
 */
package com.mq.kiddo.mall.live.view.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.LinearLayout;

import com.mq.kiddo.mall.R;

import java.util.LinkedList;

/**
 * The stack of gift rows in a live room: at most MAX_ROWS rows at once, each staying for its
 * gift's stay time; a gift the adapter finds equal to a shown one updates that row, the rest wait
 * in a queue.
 */
public class RewardLayout extends LinearLayout {
    /**
     * With 2 rows, a third distinct gift waits until one of the two shown rows is removed.
     */
    private static final int MAX_ROWS = 2;

    private GiftAdapter adapter;
    private final LinkedList<BaseGiftBean> waiting = new LinkedList<>();

    public RewardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public <T extends BaseGiftBean> void setGiftAdapter(GiftAdapter<T> adapter) {
        this.adapter = adapter;
    }

    @SuppressWarnings("unchecked")
    public void put(BaseGiftBean bean) {
        if (adapter == null) return;
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            // A null tag marks a row that is already leaving, so a repeat of its gift is not
            // merged into that row.
            BaseGiftBean shown = (BaseGiftBean) row.getTag(R.id.reward_layout_bean);
            if (shown != null && adapter.checkUnique(shown, bean)) {
                adapter.onUpdate(row, shown, bean);
                scheduleKick(row, shown);
                return;
            }
        }
        if (getChildCount() >= MAX_ROWS) {
            waiting.add(bean);
            return;
        }
        // The adapter makes the row's own bean from the incoming one; a null result drops the
        // gift.
        BaseGiftBean own = (BaseGiftBean) adapter.generateBean(bean);
        if (own == null) return;
        View row = LayoutInflater.from(getContext()).inflate(R.layout.item_live_gift, this, false);
        row = adapter.onInit(row, own);
        row.setTag(R.id.reward_layout_bean, own);
        addView(row);
        adapter.addAnim(row);
        scheduleKick(row, own);
    }

    private void scheduleKick(final View row, final BaseGiftBean bean) {
        // Cancelling the pending kick before posting a new one makes each combo hit restart a full
        // stay from now. The stay is read from the shown bean. Example: with a 3000 ms stay and a
        // hit at 2 s, the row now leaves at 5 s.
        Runnable old = (Runnable) row.getTag(R.id.reward_layout_kick);
        if (old != null) removeCallbacks(old);
        Runnable kick = () -> kick(row, bean);
        row.setTag(R.id.reward_layout_kick, kick);
        postDelayed(kick, bean.getTheGiftStay());
    }

    @SuppressWarnings("unchecked")
    private void kick(final View row, final BaseGiftBean bean) {
        row.setTag(R.id.reward_layout_bean, null);
        adapter.onComboEnd(bean);
        AnimationSet out = adapter.outAnim();
        row.startAnimation(out);
        // The row leaves once its out animation has had its time.
        postDelayed(() -> {
            removeView(row);
            adapter.onKickEnd(bean);
            // Only one waiting bean is taken per removed row. put may merge it into a shown row,
            // open a row for it or queue it again at the tail.
            if (!waiting.isEmpty()) put(waiting.poll());
        }, out.getDuration());
    }

    public void onDestroy() {
        for (int i = 0; i < getChildCount(); i++) {
            Runnable kick = (Runnable) getChildAt(i).getTag(R.id.reward_layout_kick);
            if (kick != null) removeCallbacks(kick);
            getChildAt(i).clearAnimation();
        }
        waiting.clear();
        removeAllViews();
    }

    public interface GiftAdapter<T extends BaseGiftBean> {
        View onInit(View view, T bean);

        View onUpdate(View view, T o, T t);

        void onKickEnd(T bean);

        void onComboEnd(T bean);

        void addAnim(View view);

        AnimationSet outAnim();

        boolean checkUnique(T o, T t);

        T generateBean(T bean);
    }
}
