/*
 * Base DialogFragment that inflates intLayoutId(), hands the root view to convertView through a
 * ViewHolder, and applies its window settings each time it starts. The fluent setters store
 * gravity, side margin, height, dim, animation and cancelability. onStart turns these into window
 * layout params, and onSaveInstanceState and onCreate carry them across recreation under fixed
 * bundle keys. show adds the fragment under a time-based tag with state loss allowed, first
 * removing it if it is already added.
 */
package app.dialog;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mq.kiddo.mall.R;

/**
 * Base of the dialogs that inflate a layout and bind it in convertView. Height is in dp (0 wraps
 * the content); a bottom dialog sits at the bottom of the screen. The settings survive
 * recreation.
 */
public abstract class BaseConvertDialog extends DialogFragment {
    /**
     * Overwritten by intLayoutId() every time the view is created, so a value from setLayoutId
     * only holds until then.
     */
    private int layoutId;
    private int animStyle;
    private int height;
    private int margin;
    /** Negative keeps the theme's dim. */
    private float dimAmount = -1f;
    private boolean showBottom;
    /**
     * Passed to setCancelable in onStart; it is true unless changed.
     */
    private boolean outCancel = true;

    public abstract int intLayoutId();

    public abstract void convertView(ViewHolder holder, BaseConvertDialog dialog);

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Runs before the dialog is built, which is when the style has to be in place.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BaseConvertDialog);
        if (bundle != null) {
            layoutId = bundle.getInt("layout_id");
            animStyle = bundle.getInt("anim_style");
            height = bundle.getInt("height");
            margin = bundle.getInt("margin");
            // Falls back to -1, the keep-the-theme's-dim value, if the key is absent.
            dimAmount = bundle.getFloat("dim_amount", -1f);
            showBottom = bundle.getBoolean("show_bottom");
            // getBoolean would default to false, but onSaveInstanceState always writes this key,
            // so the saved value comes back.
            outCancel = bundle.getBoolean("out_cancel");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutId = intLayoutId();
        View view = inflater.inflate(layoutId, container, false);
        // Binding happens before the view is returned, so the views are wired before onViewCreated
        // runs.
        convertView(new ViewHolder(view), this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // There is no dialog when showsDialog is false; in that case only the cancelable setting
        // below is applied.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            if (showBottom) {
                params.gravity = Gravity.BOTTOM;
            }
            // A margin (dp) on each side narrows the dialog from the full screen width.
            params.width = margin == 0 ? WindowManager.LayoutParams.MATCH_PARENT
                    : getResources().getDisplayMetrics().widthPixels - 2 * (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, margin, getResources().getDisplayMetrics());
            // Example: height 200 dp at density 3 gives 600 px; 0 wraps the content.
            params.height = height == 0 ? WindowManager.LayoutParams.WRAP_CONTENT
                    : (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, getResources().getDisplayMetrics());
            if (dimAmount >= 0f) {
                params.dimAmount = dimAmount;
            }
            window.setWindowAnimations(animStyle);
            window.setAttributes(params);
        }
        // Applied even when there is no window.
        setCancelable(outCancel);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Saved along with the rest, though onCreateView replaces it with intLayoutId() when the
        // view is rebuilt.
        bundle.putInt("layout_id", layoutId);
        bundle.putInt("anim_style", animStyle);
        bundle.putInt("height", height);
        bundle.putInt("margin", margin);
        bundle.putFloat("dim_amount", dimAmount);
        bundle.putBoolean("show_bottom", showBottom);
        bundle.putBoolean("out_cancel", outCancel);
    }

    public BaseConvertDialog setLayoutId(int layoutId) {
        // Goes through the final applyLayoutId. The value is replaced by intLayoutId() in
        // onCreateView.
        applyLayoutId(layoutId);
        return this;
    }

    public final void applyLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public final int getLayoutId() {
        return layoutId;
    }

    public BaseConvertDialog setAnimStyle(int animStyle) {
        this.animStyle = animStyle;
        return this;
    }

    public BaseConvertDialog setShowBottom(boolean showBottom) {
        this.showBottom = showBottom;
        return this;
    }

    public BaseConvertDialog setHeight(int height) {
        this.height = height;
        return this;
    }

    public BaseConvertDialog setMargin(int margin) {
        this.margin = margin;
        return this;
    }

    public BaseConvertDialog setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public BaseConvertDialog setOutCancel(boolean outCancel) {
        this.outCancel = outCancel;
        return this;
    }

    /**
     * Adds the dialog under a fresh tag, replacing itself if it is already added.
     */
    public BaseConvertDialog show(FragmentManager manager) {
        FragmentTransaction transaction = manager.beginTransaction();
        if (isAdded()) {
            // The removal is committed on its own with commit(), and the add then starts a new
            // transaction.
            transaction.remove(this).commit();
            transaction = manager.beginTransaction();
        }
        // The tag is the current time in milliseconds, so each show uses a different tag and no
        // fixed tag will find the dialog.
        transaction.add(this, String.valueOf(System.currentTimeMillis()));
        transaction.commitAllowingStateLoss();
        return this;
    }
}
