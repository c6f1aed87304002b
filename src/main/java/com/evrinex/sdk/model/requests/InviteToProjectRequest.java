/*
 * Request body holding a list of invites, each an email paired with an int role, written out under
 * the field names invites, email and role.
 */
package com.evrinex.sdk.model.requests;

import java.util.ArrayList;

/**
 * Body of the inviteToProject and inviteToFolder actions.
 */
public class InviteToProjectRequest {
    public ArrayList<Invite> invites;

    public InviteToProjectRequest(ArrayList<Invite> invites) {
        // The caller's list is kept by reference, so later changes to it show up in this body.
        this.invites = invites;
    }

    public static class Invite {
        public String email;
        public int role;

        public Invite(String email, int role) {
            this.email = email;
            this.role = role;
        }
    }
}
