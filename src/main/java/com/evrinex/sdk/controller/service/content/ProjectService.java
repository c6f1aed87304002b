/*
 * Sends a project invitation for one email address through the shared network client and returns
 * the server's answer. onCreate takes the client from SdkAppInfo, and doWork uses it for the
 * invite action, wrapping the response in a ServiceResult whose bundle also carries the invite
 * result. Any other action yields a general error result.
 */
package com.evrinex.sdk.controller.service.content;

import android.os.Bundle;

import app.analytics2.AppUtils;
import app.network3.A360NetworkClient;

import com.evrinex.fusion.R;
import com.evrinex.helpers.controller.service.BroadcastingService;
import com.evrinex.helpers.controller.service.ServiceResult;
import com.evrinex.sdk.SdkAppInfo;
import com.evrinex.sdk.model.entities.NovaActions;
import com.evrinex.sdk.model.requests.InviteToProjectRequest;
import com.evrinex.sdk.model.responses.InviteToProjectResponse;

import java.util.ArrayList;

public class ProjectService extends BroadcastingService {

    public static final int INVITE_REQUEST_ID = 0;

    public A360NetworkClient sdkClient;

    public ProjectService() {
        super("ProjectService");
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // doWork depends on this assignment, so the client must be set in onCreate before any work
        // is handled.
        sdkClient = SdkAppInfo.getInstance().networkClient;
    }

    @Override
    public final ServiceResult doWork(String action, Bundle extras) {
        ServiceResult result = null;
        if (actionEqual(R.string.Action_ProjectService_invite, action)) {
            // The target action arrives serialized in the extras, and the invite is posted to
            // whatever endpoint it describes.
            NovaActions.NovaSingleAction novaAction = (NovaActions.NovaSingleAction)
                    extras.getSerializable("com.evrinex.sdk.controller.service.content.ProjectServiceINTENT_ACTION");
            String inviteeEmail = extras.getString("INTENT_PROJECT_INVITEE_EMAIL");
            extras.getBoolean("INTENT_IS_FL_PROJECT");
            AppUtils.noBroadcast = true;
            ArrayList<InviteToProjectRequest.Invite> invites = new ArrayList<>();
            // The list holds exactly one invite, built from the address read above.
            invites.add(new InviteToProjectRequest.Invite(inviteeEmail, 0));
            InviteToProjectResponse response = (InviteToProjectResponse) sdkClient.executeActionWithBody(novaAction,
                    InviteToProjectResponse.class, new InviteToProjectRequest(invites), sdkClient.buildAuthBundle());
            result = new ServiceResult(response);
            // The invite result is copied into the result bundle so it travels with the
            // ServiceResult alongside the wrapped response.
            result.getResultBundle().putSerializable("ARGS_INVITE_TO_PROJECT_RESULT", response.getResult());
        }
        // result stays null only when the action did not match the invite action.
        if(result == null){
            return ServiceResult.generalError();
        }
        return result;
    }

}
