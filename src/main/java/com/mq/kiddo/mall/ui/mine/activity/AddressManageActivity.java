/*
 * Lists the user's shipping addresses in a recycler screen. loadData asks AddressManageViewModel
 * for the list, and the result observer passes the data to loadSuccess or the message to loadFail.
 * With the "selectAddress" extra, tapping a row returns that address to the caller as a
 * PlaceOrderConsigneeBean with RESULT_OK; otherwise the tap opens AddAdressActivity for editing.
 * Adding and editing both use request code 101, and a RESULT_OK for that code reloads the list.
 * When started with an "id" extra, leaving by back or toolbar returns the current data of that
 * address, or a bean with id -1 if it is no longer listed.
 */
package com.mq.kiddo.mall.ui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;

import com.mq.kiddo.api.ApiResult;
import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.ui.mine.repository.Address;
import com.mq.kiddo.mall.ui.mine.viewmodel.AddressManageViewModel;
import com.mq.kiddo.mall.ui.order.bean.PlaceOrderConsigneeBean;

import app.base.viewmodel.BaseRecyclerActivity;
import app.util2.ToastUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Iterator;
import java.util.List;

/**
 * 地址管理
 */
public final class AddressManageActivity extends BaseRecyclerActivity<Address, AddressManageViewModel> {

   /**
    * open() starts this screen with no extras, so addressId stays -1 and select mode is off.
    */
   public static final Companion Companion = new Companion();
   /**
    * -1 means no preselected address. Otherwise it holds the id the caller passed in the "id"
    * extra, read in initView.
    */
   private long addressId = -1L;

   @Override
   public int setLayoutId() {
      return R.layout.activity_address_manage;
   }

   @Override
   public void initToolBar() {
      Toolbar toolbar = (Toolbar)this.findViewById(R.id.toolbar);
      if (toolbar != null) {
         this.setSupportActionBar(toolbar);
         toolbar.setNavigationIcon(R.drawable.icon_arrow_back);
         toolbar.setNavigationOnClickListener(new OnClickListener() {
            public final void onClick(View it) {
               // Same logic as onBackPressed, so the toolbar arrow and the system back key return
               // the same result.
               if (addressId == -1L) {
                  AddressManageActivity.this.finish();
               } else {
                  PlaceOrderConsigneeBean addressBean = new PlaceOrderConsigneeBean();
                  // Starts at -1. If the address is no longer in the list, the caller gets id -1
                  // with the other fields unset.
                  addressBean.id = -1L;
                  Iterator iterator = AddressManageActivity.this.getMDatas().iterator();

                  // The loop does not stop at a match, so if several entries shared the id, the
                  // last one's fields would win.
                  while(iterator.hasNext()) {
                     Address address = (Address)iterator.next();
                     if (address.getId() == addressId) {
                        addressBean.provinceName = address.getProvinceName();
                        addressBean.cityName = address.getCityName();
                        addressBean.areaName = address.getAreaName();
                        addressBean.detail = address.getDetail();
                        addressBean.receiverName = address.getReceiverName();
                        addressBean.receiverPhone = address.getReceiverPhone();
                        addressBean.id = address.getId();
                     }
                  }

                  Intent intent = new Intent();
                  intent.putExtra("address", addressBean);
                  AddressManageActivity.this.setResult(RESULT_OK, intent);
                  AddressManageActivity.this.finish();
               }

            }

         });
         this.setToolbarTitle();
      }

      androidx.appcompat.app.ActionBar supportActionBar = this.getSupportActionBar();
      if (supportActionBar != null) {
         supportActionBar.setDisplayShowTitleEnabled(false);
      }

   }

   @Override
   public boolean isLoadMoreEnable() {
      // The whole list comes from one request, with no paging.
      return false;
   }

   @Override
   public void convertView(BaseViewHolder baseViewHolder, Address t) {

         // Builds two text forms for one address. The row shows a short "province city area
         // detail" line, and the copy button uses a multi-line labelled string of receiver, phone,
         // region and detail.
         TextView tv_address_data = (TextView)baseViewHolder.getView(R.id.tv_address_data);
         TextView tv_nick = (TextView)baseViewHolder.getView(R.id.tv_nick);
         ((TextView)baseViewHolder.getView(R.id.tv_address_default)).setText(t.getReceiverPhone());
         baseViewHolder.setText(R.id.tv_nick, t.getReceiverName());
         // The visibility of tv_default is driven by whether isDefault() equals 1.
         baseViewHolder.setGone(R.id.tv_default, t.isDefault() == 1);
         tv_address_data.setText(t.getProvinceName() + " " + t.getCityName());
         StringBuffer addressString = new StringBuffer(new StringBuilder("收货人:").append(t.getReceiverName()).append("\n手机号码:").append(t.getReceiverPhone()).append("\n所在地区:").append(t.getProvinceName()).append(t.getCityName()).toString());
         // The area is appended only when it is non-null and non-empty. For example, province "A",
         // city "B", no area and detail "C" gives "A B C" in the row and region "AB" in the copied
         // text.
         if (t.getAreaName() != null && t.getAreaName().length() != 0) {
            tv_address_data.append(new StringBuilder().append(' ').append(t.getAreaName()).toString());
            addressString.append(t.getAreaName());
         }

         tv_address_data.append(new StringBuilder().append(' ').append(t.getDetail()).toString());
         addressString.append("\n详细地址:" + t.getDetail());
         ((ImageView)baseViewHolder.getView(R.id.img_editor)).setOnClickListener(new OnClickListener() {
            public final void onClick(View it) {
               // Type 1 with "addressInfo" opens the editor on this address. Request code 101
               // makes a saved edit reload the list in onActivityResult.
               AddressManageActivity.this.startActivityForResult((new Intent(AddressManageActivity.this, AddAdressActivity.class)).putExtra("type", 1).putExtra("addressInfo", t), 101);
            }

         });
         ((TextView)baseViewHolder.getView(R.id.tv_copy)).setOnClickListener(new OnClickListener() {
            public final void onClick(View it) {
               ToastUtils.copyToClipboard(AddressManageActivity.this, addressString.toString(), "AppText");
               ToastUtils.showToast(AddressManageActivity.this, "已复制至剪切板");
            }

         });

   }

   @Override
   public void loadData() {
      this.getMViewModel().getAddressList();
   }

   @Override
   public void initView() {
      super.initView();
      this.setToolbarTitle("我的收货地址");
      final boolean isSelectAddress = this.getIntent().getBooleanExtra("selectAddress", false);
      this.addressId = this.getIntent().getLongExtra("id", -1L);
      ((Button)this.findViewById(R.id.btn_add_address)).setOnClickListener(new OnClickListener() {
         public final void onClick(View it) {
            // A size above 49 means 50 or more loaded entries, the cap named in the toast, so the
            // editor is not opened.
            if (AddressManageActivity.this.getMDatas().size() > 49) {
               ToastUtils.showToast(AddressManageActivity.this, "最多支持50条收货地址，建议清理后再新增");
            } else {
               AddressManageActivity.this.startActivityForResult(new Intent(AddressManageActivity.this, AddAdressActivity.class), 101);
            }

         }

      });
      this.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
         public final void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Select mode returns the tapped address at once and closes. Otherwise the tap behaves
            // like the row's edit icon.
            if (isSelectAddress) {
               Object item = AddressManageActivity.this.getMDatas().get(position);
               Address address = (Address)item;
               PlaceOrderConsigneeBean addressBean = new PlaceOrderConsigneeBean();
               addressBean.provinceName = address.getProvinceName();
               addressBean.cityName = address.getCityName();
               addressBean.areaName = address.getAreaName();
               addressBean.detail = address.getDetail();
               addressBean.receiverName = address.getReceiverName();
               addressBean.receiverPhone = address.getReceiverPhone();
               addressBean.id = address.getId();
               Intent intent = new Intent();
               intent.putExtra("address", addressBean);
               AddressManageActivity.this.setResult(RESULT_OK, intent);
               AddressManageActivity.this.finish();
            } else {
               // The cast selects the Parcelable overload of putExtra for the list item.
               AddressManageActivity.this.startActivityForResult((new Intent(AddressManageActivity.this, AddAdressActivity.class)).putExtra("type", 1).putExtra("addressInfo", (Parcelable)AddressManageActivity.this.getMDatas().get(position)), 101);
            }

         }

      });
      this.getMViewModel().getResult().observe(this, new Observer<ApiResult>() {
         @Override
         public final void onChanged(ApiResult it) {
            // Both code 200 and the success flag are required. Anything else goes to loadFail with
            // the server message.
            if (it.getCode() == 200 && it.getSuccess()) {
               AddressManageActivity.this.loadSuccess((List)it.getData());
            } else {
               AddressManageActivity.this.loadFail(it.getMessage());
            }

         }

      });
   }

   @Override
   public int setItemLayoutId() {
      return R.layout.item_address_manage;
   }

   @Override
   public void onBackPressed() {
      // Without a preselected id, back behaves normally and sets no result.
      if (this.addressId == -1L) {
         super.onBackPressed();
      } else {
         PlaceOrderConsigneeBean addressBean = new PlaceOrderConsigneeBean();
         addressBean.id = -1L;
         Iterator iterator = this.getMDatas().iterator();

         while(iterator.hasNext()) {
            Address address = (Address)iterator.next();
            if (address.getId() == this.addressId) {
               addressBean.provinceName = address.getProvinceName();
               addressBean.cityName = address.getCityName();
               addressBean.areaName = address.getAreaName();
               addressBean.detail = address.getDetail();
               addressBean.receiverName = address.getReceiverName();
               addressBean.receiverPhone = address.getReceiverPhone();
               addressBean.id = address.getId();
            }
         }

         Intent intent = new Intent();
         intent.putExtra("address", addressBean);
         this.setResult(RESULT_OK, intent);
         this.finish();
      }

   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Only RESULT_OK for request 101 reloads. A cancelled add or edit leaves the list unchanged.
      if (resultCode == RESULT_OK && requestCode == 101) {
         this.loadData();
      }

   }

   @Override
   public View setEmptyView() {
      // Inflated with no parent; where the base class places it is up to the base class.
      View view = View.inflate(this, R.layout.empty_address_manage, null);
      return view;
   }

   @Override
   public Class<AddressManageViewModel> viewModelClass() {
      return AddressManageViewModel.class;
   }

   public static final class Companion {
      private Companion() {
      }

      public final void open(Context context) {
         context.startActivity(new Intent(context, AddressManageActivity.class));
      }
   }
}
