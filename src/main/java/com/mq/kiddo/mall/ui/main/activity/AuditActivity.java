/*
 * Shows the review result of an offline remittance record passed in the launching Intent, and lets
 * the user resubmit a rejected one. The record's status picks the texts and the button's
 * visibility. Pressing the button asks AuditViewModel to update the record. When the view model's
 * update result arrives, the screen opens TransferActivity with the remembered payType and closes
 * itself.
 */
package com.mq.kiddo.mall.ui.main.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mq.kiddo.mall.R;
import com.mq.kiddo.mall.ui.main.bean.QueryOfflineRemitBean;
import com.mq.kiddo.mall.ui.main.viewmodel.AuditViewModel;

import app.base.viewmodel.BaseViewModelActivity;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class AuditActivity extends BaseViewModelActivity<AuditViewModel> {
    /**
     * Defaults to "1" and is replaced from the Intent in initView; this is the value forwarded to
     * TransferActivity.
     */
    private String payType = "1";

    @Override
    public Class<AuditViewModel> viewModelClass() {
        return AuditViewModel.class;
    }

    @Override
    public void initView() {
        super.initView();
        setToolbarTitle("审核结果");
        String stringExtra = getIntent().getStringExtra("payType");
        if (stringExtra == null) {
            stringExtra = "1";
        }
        this.payType = stringExtra;
        // The record may be absent, in which case only the title and the result observer are set
        // up.
        QueryOfflineRemitBean queryOfflineRemitBean = (QueryOfflineRemitBean) getIntent().getParcelableExtra("data");
        if (queryOfflineRemitBean != null) {
            int status = queryOfflineRemitBean.status;
            // Status 1 hides the button. Status 2 shows the reason and the button. Any other
            // status, or a missing record, leaves the layout defaults.
            if (status == 1) {
                ((TextView) findViewById(R.id.tv_status)).setText("审核成功");
                findViewById(R.id.btn_remit).setVisibility(View.GONE);
            } else if (status == 2) {
                ((TextView) findViewById(R.id.tv_status)).setText("审核驳回");
                ((TextView) findViewById(R.id.tv_reason_tips)).setText("驳回原因：");
                ((TextView) findViewById(R.id.tv_reason)).setText(queryOfflineRemitBean.remark);
                findViewById(R.id.btn_remit).setVisibility(View.VISIBLE);
                ((Button) findViewById(R.id.btn_remit)).setOnClickListener(view -> onRemitClick(queryOfflineRemitBean, this, view));
            }
        }
        ((AuditViewModel) getMViewModel()).getUpdateOfflineRemitRecordResult().observe(this, obj -> onRecordUpdated(this, obj));
    }

    @Override
    public int layoutRes() {
        return R.layout.activity_audit;
    }

    private static final void onRemitClick(QueryOfflineRemitBean queryOfflineRemitBean, AuditActivity auditActivity, View view) {
        Intrinsics.checkNotNullParameter(queryOfflineRemitBean, "$this_apply");
        Intrinsics.checkNotNullParameter(auditActivity, "this$0");
        HashMap<String, Object> hashMap = new HashMap<>();
        // The body carries processEndFlag 1 and the payType taken from the record, not the
        // activity's payType field.
        hashMap.put("processEndFlag", 1);
        hashMap.put("payType", queryOfflineRemitBean.payType);
        ((AuditViewModel) auditActivity.getMViewModel()).updateOfflineRemitRecord(hashMap);
    }

    /**
     * Runs for every value the update result delivers and ignores its content, so the next screen
     * opens whatever the update returned.
     */
    private static final void onRecordUpdated(AuditActivity auditActivity, Object obj) {
        Intrinsics.checkNotNullParameter(auditActivity, "this$0");
        // finish() keeps this screen from staying under TransferActivity on the back stack.
        auditActivity.startActivity(new Intent(auditActivity, TransferActivity.class).putExtra("payType", auditActivity.payType));
        auditActivity.finish();
    }
}
