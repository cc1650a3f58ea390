/*
 * Bottom dialog that walks the user through picking a province, then a city, then a district, with
 * one child fragment per level. Tab child i of llAddressContainer and fragments.get(i) share the
 * same index from 0 to 2, and mCurrentAddressPosition holds the visible one. A row tap in a level
 * fragment calls selectedAddress, which stores the pick by level, passes its code to the next
 * level as the parent code, and switches to that level with a reload. The third pick fires the
 * callback and dismisses.
 */
package com.mq.kiddo.mall.ui.address;

import android.app.Application;
import android.content.DialogInterface;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.utils.AppUtils;

import app.base.viewmodel.BaseApplication;
import app.base.viewmodel.BaseRecyclerFragment;
import app.dialog.BaseConvertDialog;
import app.dialog.ViewHolder;

import java.util.ArrayList;

public class AddressSelectDialog extends BaseConvertDialog {

    private LinearLayout llAddressContainer;
    private TextView tvProvince;
    private TextView tvCity;
    private TextView tvDistrict;

    private int mCurrentAddressPosition = 0;

    private SelectedAddressCallback mCallback;
    /**
     * 上一次选中
     */
    private SparseArray<AddressBean> selectedAddress;

    private ArrayList<BaseRecyclerFragment> fragments;

    /**
     * When isPre is true, selectedAddress must hold levels 0, 1 and 2 with numeric codes, or the
     * lookups and parseLong calls throw. Each fragment gets the saved code as its preselected id,
     * or -1 when there is none.
     */
    private void initFragment(boolean isPre) {
        fragments = new ArrayList<>();
        fragments.add(ProvinceFragment.newInstance(isPre ? Long.parseLong(selectedAddress.get(0).code) : -1));
        fragments.add(CityFragment.newInstance(isPre ? Long.parseLong(selectedAddress.get(1).code) : -1));
        fragments.add(DistrictFragment.newInstance(isPre ? Long.parseLong(selectedAddress.get(2).code) : -1));

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // When restoring, the city and district fragments also receive their parent codes, so
        // their queries return the lists the saved choice came from. All three fragments are added
        // and only the district one stays visible, which matches mCurrentAddressPosition = 2.
        if (isPre) {
            ((IAddress) fragments.get(1)).setPid(Long.parseLong(selectedAddress.get(0).code));
            ((IAddress) fragments.get(2)).setPid(Long.parseLong(selectedAddress.get(1).code));
            for (int i = 0; i < fragments.size(); i++) {
                ft.add(R.id.fl_container, fragments.get(i));
                if (i != fragments.size() - 1) {//只有最后一个显示
                    ft.hide(fragments.get(i));
                }
            }
        } else {
            // On a fresh start only the province fragment is added; switchTo adds the other two on
            // their first visit.
            ft.add(R.id.fl_container, fragments.get(0));
        }


        ft.commit();
    }

    /**
     * dataChange set to true means the parent code has just changed, so the target's preselection
     * is cleared and its list is fetched again. false means the user tapped back onto a tab, so
     * the list is kept and only scrolled to the highlighted row.
     */
    private void switchTo(int currentPosition, boolean dataChange) {

        llAddressContainer.getChildAt(mCurrentAddressPosition).setSelected(false);
        llAddressContainer.getChildAt(currentPosition).setSelected(true);

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        if (fragments.get(currentPosition).isAdded()) {
            ft.hide(fragments.get(mCurrentAddressPosition));
            ft.show(fragments.get(currentPosition));

            if (dataChange) {
                ((IAddress) fragments.get(currentPosition)).setSelectedId(-1);
                fragments.get(currentPosition).loadData();
            } else {
                ((IAddress) fragments.get(currentPosition)).scrollToSelected();
            }
        } else {
            // On a first visit the fragment is added rather than shown, and neither setSelectedId
            // nor loadData is called here, so it starts from the -1 id in its arguments.
            ft.hide(fragments.get(mCurrentAddressPosition));
            ft.add(R.id.fl_container, fragments.get(currentPosition));
        }

        ft.commit();

        mCurrentAddressPosition = currentPosition;
    }

    public static AddressSelectDialog newInstance() {
        AddressSelectDialog dialog = new AddressSelectDialog();
        Application application = BaseApplication.application;
        // The height is the screen height passed through AppUtils.px2dp, minus 200; if that
        // conversion gives 800, the dialog gets 600.
        dialog.setHeight(AppUtils.px2dp(application, AppUtils.getPhoneHeightPixels(application)) - 200);
        dialog.setOutCancel(true);
        dialog.setShowBottom(true);
        dialog.setAnimStyle(R.style.Dialog_Pop_From_Bottom);

        return dialog;
    }

    @Override
    public int intLayoutId() {
        return R.layout.dialog_address_select;
    }

    @Override
    public void convertView(ViewHolder holder, BaseConvertDialog dialog) {
        llAddressContainer = holder.findView(R.id.ll_address_container);
        tvProvince = holder.findView(R.id.tv_province);
        tvCity = holder.findView(R.id.tv_city);
        tvDistrict = holder.findView(R.id.tv_district);
        if (selectedAddress == null) {
            selectedAddress = new SparseArray<>();
        }

        // The saved choice is restored only when three levels are present; otherwise the province
        // tab shows the prompt and the other two tabs are hidden.
        if (selectedAddress.size() == 3) {
            tvProvince.setSelected(false);
            tvProvince.setText(selectedAddress.get(0).name);

            tvCity.setVisibility(View.VISIBLE);
            tvCity.setSelected(false);
            tvCity.setText(selectedAddress.get(1).name);

            tvDistrict.setVisibility(View.VISIBLE);
            tvDistrict.setSelected(true);
            tvDistrict.setText(selectedAddress.get(2).name);

            mCurrentAddressPosition = 2;
            initFragment(true);
        } else {
            tvProvince.setSelected(true);
            tvCity.setVisibility(View.GONE);
            tvDistrict.setVisibility(View.GONE);
            tvProvince.setText("请选择");
            mCurrentAddressPosition = 0;
            initFragment(false);
        }

        setupClickListener(llAddressContainer);
    }

    private void setupClickListener(LinearLayout llAddressContainer) {
        for (int i = 0; i < llAddressContainer.getChildCount(); i++) {
            final int m = i;
            // Tab taps pass dataChange as false, so revisiting a level never fetches again. A tab
            // set to GONE can't be tapped, which keeps the user off any level whose parent hasn't
            // been picked yet.
            llAddressContainer.getChildAt(i).setOnClickListener(view -> {
                if (mCurrentAddressPosition != m) {
                    switchTo(m, false);
                }
            });
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        this.mCallback = null;
    }

    /**
     * Level fragments call this with 0, 1 or 2, and any other level is treated as the final pick.
     * Each pick hides the tabs after the next level, so a district can only follow a fresh city
     * pick. As a result, keys 0, 1 and 2 form one consistent chain when the callback fires.
     */
    public void selectedAddress(int level, AddressBean name) {

        selectedAddress.put(level, name);
        if (level == 0) {
            tvProvince.setSelected(false);
            tvProvince.setText(name.name);

            tvCity.setVisibility(View.VISIBLE);
            tvCity.setText("请选择");
            tvCity.setSelected(true);

            // The district tab is hidden because its list still belongs to the previous province.
            tvDistrict.setVisibility(View.GONE);
            ((IAddress) fragments.get(1)).setPid(Long.parseLong(name.code));
            switchTo(1, true);
        } else if (level == 1) {
            tvCity.setVisibility(View.VISIBLE);
            tvCity.setSelected(false);
            tvCity.setText(name.name);

            tvDistrict.setVisibility(View.VISIBLE);
            tvDistrict.setSelected(true);
            tvDistrict.setText("请选择");

            ((IAddress) fragments.get(2)).setPid(Long.parseLong(name.code));
            switchTo(2, true);
        } else {
            // The callback receives the dialog's own array, which is either the clone made in
            // setSelectedAddress or the array created in convertView; dismiss runs whether or not
            // the callback fires.
            if (mCallback != null && getActivity() != null) {
                mCallback.addressSelected(selectedAddress);
            }
            dismiss();
        }
    }

    public AddressSelectDialog setCallBack(SelectedAddressCallback callback) {
        this.mCallback = callback;
        return this;
    }

    /**
     * Must be called before showing to restore a choice. The array is copied, so the caller's own
     * array is not changed.
     */
    public AddressSelectDialog setSelectedAddress(SparseArray<AddressBean> mAddressBean) {
        selectedAddress = mAddressBean == null ? null : mAddressBean.clone();
        return this;
    }

    public interface SelectedAddressCallback {
        void addressSelected(SparseArray<AddressBean> addresses);
    }
}
