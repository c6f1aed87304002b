/*
 * Turns the invite_info part of a server reply into one outcome for an invite-to-project call.
 * getResult checks for pending moderator approval first, then for full success, then for the first
 * failed user's numeric failure code, and otherwise returns a plain FAILURE. The outcome is
 * wrapped in InviteToProjectObject, which pairs the result with an optional failure type.
 * InviteFailureType.getInviteFailureType maps the numeric code back to a constant.
 */
package com.evrinex.sdk.model.responses;

import com.evrinex.helpers.model.responses.BaseResponse;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

public class InviteToProjectResponse extends BaseResponse {

    public enum InviteToProjectResult {
        SUCCESS,
        FAILURE,
        WAITING_MODERATOR_APPROVAL
    }

    public enum InviteFailureType {

        UserAlreadyExist(0),
        InvalidEmail(1),
        UserInvalidAsGuest(2),
        UserInvalidAsUser(3),
        InvalidUserType(4),
        InvalidProject(5);


        // The numeric failure type code.
        private final int code;

        InviteFailureType(int code) {
            this.code = code;
        }

        /**
         * Scans every constant in turn. A code with no match, such as 9, returns null, so a
         * FAILURE result can carry a null failure type.
         */
        public static InviteFailureType getInviteFailureType(int i) {
            for (InviteFailureType m : InviteFailureType.values()) {
                if (m.getCode() == i)
                    return m;
            }
            return null;
        }

        /**
         * Returns the numeric failure type code.
         *
         * @return numeric failure type code
         */
        public int getCode() {
            return code;
        }

    }

    public static class InviteToProjectObject implements Serializable{
        InviteToProjectResult mInviteToProjectResult;
        InviteFailureType mInviteFailureType;

        public InviteFailureType getInviteFailureType() {
            return mInviteFailureType;
        }

        public InviteToProjectResult getInviteToProjectResult() {
            return mInviteToProjectResult;
        }

        /**
         * Leaves the failure type null, so getInviteFailureType returns null for results built
         * this way.
         */
        public InviteToProjectObject(InviteToProjectResult inviteToProjectResult){
            this.mInviteToProjectResult = inviteToProjectResult;
        }

        public InviteToProjectObject(InviteToProjectResult inviteToProjectResult, InviteFailureType inviteFailureType) {
            this.mInviteToProjectResult  = inviteToProjectResult;
            this.mInviteFailureType = inviteFailureType;
        }
    }

    @JsonProperty("invite_info")
    public InviteInfo inviteInfo;

    private boolean isInviteSuccessful(){
        // Success needs zero failures and at least one success. A mixed batch, such as 2 successes
        // and 1 failure, is not a success and falls to the failure branches of getResult.
        return inviteInfo != null && inviteInfo.numOfFailures == 0 && inviteInfo.numOfSuccesses > 0;
    }

    private boolean isRequiredModeratorApproval(){
        return inviteInfo != null && inviteInfo.pendingModeratorApprovalUsers != null && inviteInfo.pendingModeratorApprovalUsers.size() > 0;
    }

    public InviteToProjectObject getResult(){
        // Pending approval is checked first, so it wins even when other users in the same batch
        // succeeded or failed.
        if(isRequiredModeratorApproval()){
            return new InviteToProjectObject(InviteToProjectResult.WAITING_MODERATOR_APPROVAL);
        }else if(isInviteSuccessful()){
            return getSuccessResult();
        }else if(inviteInfo != null && inviteInfo.failedUsers != null && inviteInfo.failedUsers.size() > 0){
            // Only the first failed user's code is reported; the codes of any other failed users
            // are dropped.
            return new InviteToProjectObject(InviteToProjectResult.FAILURE, InviteFailureType.getInviteFailureType(inviteInfo.failedUsers.get(0).failureType));
        }else{
            // Reached when inviteInfo is null, or when there are no pending approvals, no full
            // success and no failed users, for example zero successes with an empty failedUsers
            // list.
            return new InviteToProjectObject(InviteToProjectResult.FAILURE);
        }
    }

    public InviteToProjectObject getSuccessResult(){
        return new InviteToProjectObject(InviteToProjectResult.SUCCESS);
    }

}
