/*
 * Jackson fills this from the invitation answer's snake_case keys. The class and its nested
 * FailedUser are Serializable, so a whole result can be serialized together with its failed users.
 */
package com.evrinex.sdk.model.responses;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

/** The outcome of an invitation: counts, and the users that failed or await a moderator. */
public class InviteInfo implements Serializable {
    private static final long serialVersionUID = -6063180950146316254L;

    @JsonProperty("num_of_successes")
    public int numOfSuccesses;

    @JsonProperty("num_of_failures")
    public int numOfFailures;

    @JsonProperty("failed_users")
    public ArrayList<FailedUser> failedUsers;

    /**
     * Holds plain strings, unlike failedUsers, which holds objects.
     */
    @JsonProperty("pending_moderator_approval_users")
    public ArrayList<String> pendingModeratorApprovalUsers;

    public static class FailedUser implements Serializable {
        private static final long serialVersionUID = 3497806617432130453L;

        /**
         * Has no JsonProperty, so it maps to the JSON key "email" by field name.
         */
        public String email;

        /**
         * An int code; the meaning of each value is not set here.
         */
        @JsonProperty("failure_type")
        public int failureType;
    }
}
