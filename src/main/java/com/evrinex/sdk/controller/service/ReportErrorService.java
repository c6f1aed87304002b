/*
 * Background service that posts an error report to the server. createReportIntent packs a
 * serializable report and a title into an Intent whose action comes from a string resource; when
 * that action reaches doWork, the same extras are unpacked into a ReportErrorRequest and sent as a
 * POST through the shared network client taken in onCreate. The outcome becomes a success or
 * general-error ServiceResult.
 */
package com.evrinex.sdk.controller.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.service.BroadcastingService;
import com.evrinex.helpers.controller.service.ServiceResult;
import com.evrinex.helpers.model.responses.BaseResponse;
import com.evrinex.sdk.SdkAppInfo;
import com.evrinex.sdk.model.requests.ReportErrorRequest;

import java.io.Serializable;

import app.network3.A360NetworkClient;

public class ReportErrorService extends BroadcastingService{
	
	/**
	 * The extra keys written here must match those read in doWork, or the request is built with
	 * null values.
	 */
	public static Intent createReportIntent(Context context, Serializable toJason, String reportTitle)
	{
		String intentAction = BroadcastingService.getAction(context,R.string.Action_ReportErrorService,ReportErrorService.class);
		Intent i = new Intent(intentAction);
		i.putExtra("INTENT_EXTRA_REPORT_JSON", toJason);
		i.putExtra("INTENT_EXTRA_REPORT_TITLE", reportTitle);
		return i;
	}

	public ReportErrorService() {
		super("ReportErrorService");
	}

	private A360NetworkClient controller;

	@Override
	public void onCreate() {
		// The base setup runs before the client is fetched.
		super.onCreate();
		// The client is set here, so doWork relies on onCreate having run first.
		controller = SdkAppInfo.getInstance().networkClient;
	}

	@Override
	public ServiceResult doWork(String action, Bundle extras) {
		boolean reportRes = false;
		// Any other action skips the request, leaving reportRes false, so the result is a general
		// error.
		if(actionEqual(R.string.Action_ReportErrorService,action)) {
			// extras is used without a null check, so an intent with this action must carry a
			// Bundle.
			Serializable reportJason = extras.getSerializable("INTENT_EXTRA_REPORT_JSON");
			String reportTitle = extras.getString("INTENT_EXTRA_REPORT_TITLE");
			ReportErrorRequest request = new ReportErrorRequest(reportJason, reportTitle);
			// signed-in sessions send authorized params, otherwise plain POST params
			Bundle params = SdkAppInfo.getInstance().getAccountInfo() != null && !TextUtils.isEmpty(SdkAppInfo.getInstance().getAuthorizationToken())
					? controller.buildAuthBundle()
					: controller.buildBaseBundle();
			// The endpoint path comes from a string resource, and the untyped result is cast to
			// BaseResponse.
			BaseResponse response = (BaseResponse) controller.execute(getString(R.string.api_report_error), request, BaseResponse.class, "POST", params);
			// A null response counts as failure, just like a response that reports no success.
			reportRes = response != null && response.isSuccess();
		}
		return reportRes ? ServiceResult.success() : ServiceResult.generalError();
	}
}
