package com.evrinex.sdk.controller.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrinex.helpers.controller.service.BaseService;
import com.evrinex.helpers.controller.service.ServiceResult;
import com.evrinex.helpers.model.responses.BaseResponse;
import com.evrinex.sdk.SdkStrings;
import com.evrinex.sdk.controller.api.ApiController;
import com.evrinex.sdk.model.requests.ReportErrorRequest;

import java.io.Serializable;

public class ReportErrorService extends BaseService{
	
	/**
	 * The two extra keys must match the ones doWork reads. The payload must be Serializable to
	 * travel as an intent extra.
	 */
	public static Intent createReportIntent(Context context, Serializable toJason, String reportTitle)
	{
		String intentAction = BaseService.getAction(context,SdkStrings.Action_ReportErrorService,ReportErrorService.class);
		Intent i = new Intent(intentAction);
		i.putExtra("INTENT_EXTRA_REPORT_JSON", toJason);
		i.putExtra("INTENT_EXTRA_REPORT_TITLE", reportTitle);
		return i;
	}

	public ReportErrorService() {
		super("ReportErrorService");
	}

	private ApiController controller;

	@Override
	public void onCreate() {
		super.onCreate();
		// The controller comes from the SdkManager singleton here, so doWork relies on onCreate
		// having run first.
		controller = com.evrinex.sdk.SdkManager.getInstance().apiController;
	}

	@Override
	protected ServiceResult doWork(String action, Bundle extras) {
		boolean reportRes = false;
		// Any other action skips the request and reports failure.
		if(actionEqual(SdkStrings.Action_ReportErrorService,action)) {
			Serializable reportJason = extras.getSerializable("INTENT_EXTRA_REPORT_JSON");
			String reportTitle = extras.getString("INTENT_EXTRA_REPORT_TITLE");
			ReportErrorRequest request = new ReportErrorRequest(reportJason, reportTitle);
			// signed-in sessions send authorized params, otherwise plain POST params
			Bundle params = controller.session.getAccount() != null && !TextUtils.isEmpty(controller.session.getToken())
					? controller.createAuthorizedParams(null)
					: controller.createParams("POST");
			BaseResponse response = (BaseResponse) controller.executeRequest(SdkStrings.api_report_error, request, BaseResponse.class, params);
			// A null response counts as failure, the same as an unsuccessful one.
			reportRes = response != null && response.isSuccess();
		}
		return reportRes ? ServiceResult.success() : ServiceResult.failure();
	}
}
