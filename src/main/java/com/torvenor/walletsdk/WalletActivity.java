/*
 * Hosts the wallet SDK flows in one Android page. The launching intent supplies an operation type
 * and a parameter map, which onCreate reads and checks before initLayout validates the fields for
 * that operation. Each branch that passes hands the map and a local mode constant to SHRBWalletSDK
 * to build the layout, while a failed check goes through callFailure, which returns an error map
 * and closes the page. Child results with request code 1 go to the SDK layout, and back presses
 * are routed to the SDK.
 */
package com.torvenor.walletsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import java.math.BigDecimal;
import java.util.HashMap;

public class WalletActivity extends Activity {

	/**
	 * Mode codes passed to SHRBWalletSDK.bindWalletLayout; they are separate from the
	 * SHRBWalletSDK.METHOD_ values that select the branch in initLayout.
	 */
	public static final int BIND_CARD = 1;
	public static final int ORDER_PAY = 2;
	public static final int AUTHENTICATE = 3;
	public static final int WITHDRAW = 4;
	public static final int DEPOSITS = 5;
	public static final int ADD_CARD = 6;
	/**
	 * Operation chosen by the "type" extra, 0 when absent; read by initLayout and onKeyDown.
	 */
	private int type;
	/**
	 * Caller's parameter map from the "data" extra; the launching intent must carry it, since
	 * onCreate reads from it at once.
	 */
	private HashMap mParams;

	// 商户数据
	private HashMap tradeData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getIntent().getIntExtra("type", 0);
		mParams = (HashMap) getIntent().getSerializableExtra("data");
		// Holds the amount strings read by the pay, deposit and withdraw branches.
		tradeData = (HashMap) mParams.get("tradeData");
		// Only when Common.checkData returns false is an error map looked up, first by the openID
		// value and then by personUnionID; a found map ends the page, otherwise the layout is
		// built.
		if (!Common.checkData(mParams, type, this)) {
			HashMap payInfo = ErrorMessage.getErrorMap((String) mParams
					.get("openID"));
			if (null == payInfo) {
				payInfo = ErrorMessage.getErrorMap((String) mParams
						.get("personUnionID"));
			}
			if (null != payInfo) {
				// sdk数据错误
				callFailure(payInfo);
			} else {
				// 初始化布局对象
				initLayout();
			}
		}
	}

	private void initLayout() {
		// A type other than the SHRBWalletSDK.METHOD_ values builds no layout.
		if (type == SHRBWalletSDK.METHOD_BIND_CARD) {// 用户授权
			HashMap md = (HashMap) mParams.get("extraMessage");
			String realName = (String) md.get("realName");
			String cardNo = (String) md.get("cardNo");
			String identity = (String) md.get("identity");
			String mobile = (String) md.get("mobile");
			// Null fields skip these length checks; a real name over 21 characters, for example,
			// ends the page with CODE_SDK010007.
			if (realName != null && realName.length() > 21) {
				HashMap errorMsg = ErrorMessage
						.getErrorMap(ErrorMessage.CODE_SDK010007);
				callFailure(errorMsg);
				return;
			}
			// Card numbers must be 6 to 19 characters inclusive, so "12345" fails and "123456"
			// passes.
			if (cardNo != null && (cardNo.length() > 19 || cardNo.length() < 6)) {
				HashMap errorMsg = ErrorMessage
						.getErrorMap(ErrorMessage.CODE_SDK010009);
				callFailure(errorMsg);
				return;
			}
			if (identity != null && identity.length() > 18) {
				HashMap errorMsg = ErrorMessage
						.getErrorMap(ErrorMessage.CODE_SDK010006);
				callFailure(errorMsg);
				return;
			}
			if (mobile != null && mobile.length() > 11) {
				HashMap errorMsg = ErrorMessage
						.getErrorMap(ErrorMessage.CODE_SDK010008);
				callFailure(errorMsg);
				return;
			}
			// 验证personUnionID
			if (mParams.get("personUnionID") != null
					&& !"".equals(mParams.get("personUnionID"))) {
				HashMap errorMsg = ErrorMessage
						.getErrorMap(ErrorMessage.CODE_SDK010001);
				callFailure(errorMsg);
				return;
			}
			// 判断是否授权
			if (ErrorMessage.CODE_SDK010013.equals(mParams.get("personUnionID"))) {
				SHRBWalletSDK.bindWalletLayout(this, mParams, BIND_CARD);
			} else {
				SHRBWalletSDK.bindOpenWalletLayout(this, mParams);
			}
		} else if (type == SHRBWalletSDK.METHOD_ADD_CARD) {// 绑卡
			HashMap md = (HashMap) mParams.get("extraMessage");
			String cardNo = (String) md.get("cardNo");
			String mobile = (String) md.get("mobile");
			if (cardNo != null && (cardNo.length() > 19 || cardNo.length() < 6)) {
				HashMap errorMsg = ErrorMessage
						.getErrorMap(ErrorMessage.CODE_SDK010009);
				callFailure(errorMsg);
				return;
			}
			// Unlike the bind-card branch, which allows up to 11 characters, a present mobile
			// number here must be exactly 11.
			if (mobile != null && mobile.length() != 11) {
				HashMap errorMsg = ErrorMessage
						.getErrorMap(ErrorMessage.CODE_SDK010008);
				callFailure(errorMsg);
				return;
			}
			// 验证personUnionID
			if (mParams.get("personUnionID") == null
					|| "".equals(mParams.get("personUnionID"))) {
				HashMap errorMsg = ErrorMessage
						.getErrorMap(ErrorMessage.CODE_SDK010002);
				callFailure(errorMsg);
				return;
			}
			SHRBWalletSDK.bindWalletLayout(this, mParams, ADD_CARD);
		} else if (type == SHRBWalletSDK.METHOD_PAY) {// 订单支付
			String discountAmt = (String) tradeData.get("discountAmt");
			String payAmt = (String) tradeData.get("payAmt");
			String payFee = (String) tradeData.get("payFee");

			// All three amounts must pass the money format check before any is parsed, so
			// Double.valueOf only sees strings that Common.checkMoneyFormat accepted.
			if (Common.checkMoneyFormat(payFee)
					&& Common.checkMoneyFormat(discountAmt)
					&& Common.checkMoneyFormat(payAmt)) {

				// Example: payAmt "100.00" and discountAmt "20.00" give dueAmt 80.0, so payFee
				// must equal 80 for the order to go on.
				BigDecimal paymentAmt = BigDecimal.valueOf(Double
						.valueOf(payAmt));
				// BigDecimal.valueOf(100.0) minus BigDecimal.valueOf(20.0) gives 80.0, whose text
				// "80.0" is parsed back to a double for the comparison with payFee.
				BigDecimal dueAmt = paymentAmt.subtract(BigDecimal
						.valueOf(Double.valueOf(discountAmt)));

				int feeComparison = Double.valueOf(dueAmt.toString()).compareTo(
						Double.valueOf(payFee));

				// A nonzero result, whether payFee is larger or smaller than the due amount, fails
				// with CODE_SDK020004.
				if (feeComparison != 0) {
					HashMap payInfo = ErrorMessage
							.getErrorMap(ErrorMessage.CODE_SDK020004);
					callFailure(payInfo);
				} else {
					SHRBWalletSDK.bindWalletLayout(this, mParams, ORDER_PAY);
				}

			} else {
				HashMap payInfo = ErrorMessage
						.getErrorMap(ErrorMessage.CODE_SDK020005);
				callFailure(payInfo);
			}

		} else if (type == SHRBWalletSDK.METHOD_DEPOSITS) {// 充值
			String tranAmt = (String) tradeData.get("tranAmt");
			if (!Common.checkMoneyFormat(tranAmt)) {
				HashMap payInfo = ErrorMessage
						.getErrorMap(ErrorMessage.CODE_SDK020005);
				callFailure(payInfo);
				return;
			}
			// A zero amount such as "0.00" can pass the format check but is rejected here;
			// deposits report CODE_SDK020001 and withdrawals CODE_SDK020002.
			if (Double.valueOf(tranAmt) == 0) {
				HashMap payInfo = ErrorMessage
						.getErrorMap(ErrorMessage.CODE_SDK020001);
				callFailure(payInfo);
				return;
			}
			SHRBWalletSDK.bindWalletLayout(this, mParams, DEPOSITS);
		} else if (type == SHRBWalletSDK.METHOD_WITHDRAW) {// 提现
			String tranAmt = (String) tradeData.get("tranAmt");
			if (!Common.checkMoneyFormat(tranAmt)) {
				HashMap payInfo = ErrorMessage
						.getErrorMap(ErrorMessage.CODE_SDK020005);
				callFailure(payInfo);
				return;
			}
			if (Double.valueOf(tranAmt) == 0) {
				HashMap payInfo = ErrorMessage
						.getErrorMap(ErrorMessage.CODE_SDK020002);
				callFailure(payInfo);
				return;
			}
			SHRBWalletSDK.bindWalletLayout(this, mParams, WITHDRAW);
		} else if (type == SHRBWalletSDK.METHOD_AUTHENTICATE) {// 用户校验
			SHRBWalletSDK.bindWalletLayout(this, mParams, AUTHENTICATE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results for request code 1 reach SHRBWalletSDK.putDataToLayout; others are ignored.
		if (requestCode == 1) {
			SHRBWalletSDK.putDataToLayout(resultCode, data);
		}
	}

	/**
	 * Returning true consumes every key, so back never closes the page by default. For
	 * METHOD_BIND_CARD back does nothing.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& type != SHRBWalletSDK.METHOD_BIND_CARD) {
			SHRBWalletSDK.walletBackPressed(this);
		}
		return true;
	}

	/**
	 * 返回错误信息并关闭页面
	 * 
	 * @param data
	 */
	public void callFailure(HashMap data) {
		// RESULT_OK is set for these errors too, so the map under the "data" extra is what carries
		// the failure back to the caller.
		Intent i = new Intent();
		i.putExtra("data", data);
		setResult(RESULT_OK, i);
		finish();
	}
}
