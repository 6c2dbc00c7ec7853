/*
 * Shows the remittance details of an online order in read-only form. All values are taken from
 * intent extras and the amount is formatted with MoneyDecimalDigits. When a certificate image URL
 * is present, it is loaded with Picasso and tapping it opens a downloadable preview; otherwise the
 * image view is hidden.
 */
package com.obbedor.wise.seller.order.sale;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.app.core.activity.BaseActivity;
import com.obbedor.app.core.common.AsyncImageLoader;
import com.obbedor.app.core.common.StringUtil;
import com.obbedor.app.core.views.EditView;
import com.obbedor.app.core.views.TitleBarView;
import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.PreviewImageActivity;

public class OrderOnlineRemittanceActivity extends BaseActivity {

	private EditView remittanceDateView;
	private EditView remittanceAmtView;
	private TextView remittanceManView;
	private TextView remittanceAccountView;
	private TextView remittanceBankView;
	private TextView remittanceRemarkView;
	private ImageView remittanceCertView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_order_online_remittance);

		remittanceDateView = (EditView) findViewById(R.id.ev_remittance_date);
		remittanceAmtView = (EditView) findViewById(R.id.ev_remittance_amt);
		remittanceManView = (TextView) findViewById(R.id.tv_remittance_man);
		remittanceAccountView = (TextView) findViewById(R.id.tv_remittance_account);
		remittanceBankView = (TextView) findViewById(R.id.tv_remittance_bank);
		remittanceRemarkView = (TextView) findViewById(R.id.tv_remittance_remark);
		remittanceCertView = (ImageView) findViewById(R.id.iv_remittance_photo);

		setupViews();
	}

	/**
	 * 初始化界面
	 */
	private void setupViews(){

		TitleBarView title = (TitleBarView) findViewById(R.id.title);
		title.setTitle("汇款信息");

		remittanceDateView.setText(getIntent().getStringExtra("RemitDate"));
		// The "SaleAmt" extra is formatted for display with MoneyDecimalDigits.
		remittanceAmtView.setText(StringUtil.parseMoneyView(getIntent().getStringExtra("SaleAmt"),MoneyDecimalDigits));
		remittanceManView.setText(getIntent().getStringExtra("RemitBankAccountName"));
		remittanceAccountView.setText(getIntent().getStringExtra("RemitBankAccount"));
		remittanceBankView.setText(getIntent().getStringExtra("RemitBankName"));
		remittanceRemarkView.setText(getIntent().getStringExtra("RemitRemark"));

		String remitCert = getIntent().getStringExtra("RemitCert");
		// The click listener is set only when an image exists, so a hidden view never opens an
		// empty preview.
		if(StringUtil.isStringNotEmpty(remitCert)){
			AsyncImageLoader.loadImageByPicasso(remittanceCertView,remitCert,null,this);


			remittanceCertView.setOnClickListener(v -> openPreview(remitCert, v));

		}else{
			remittanceCertView.setVisibility(View.GONE);
		}

	}

	/**
	 * Opens the full-screen preview for the given URL with downloading allowed; the tapped view is
	 * not used.
	 */
	final void openPreview(String imgUrl, View v){

		Intent intent = new Intent(this, PreviewImageActivity.class);
		intent.putExtra("ImageUrl", imgUrl);
		intent.putExtra("CanDownload", true);
		startActivity(intent);
	}
}
