/*
 * Project community kinds, each with a fixed integer code from 0 to 2, stored as raw integers and
 * mapped back to the enum by code.
 */
package com.evrinex.sdk.model.entities;

public enum ProjectInfoEntity$CommunityType {

        Open(0), Closed(1), Secret(2);

        private final int mCode;
        private ProjectInfoEntity$CommunityType(int code){
            this.mCode = code;
        }

        public final int getCode() {
            return mCode;
        }

        /**
         * Never returns null: both null and unknown codes fall back to Open, so 2 yields Secret
         * and 7 yields Open.
         */
        public static ProjectInfoEntity$CommunityType getCommunityByCode(Integer code) {
            if(code != null) {
                for (ProjectInfoEntity$CommunityType community : ProjectInfoEntity$CommunityType.values()) {
                    // code is unboxed here for the int comparison; the null case is handled by the
                    // else branch.
                    if (community.getCode() == code)
                        return community;
                }
            } else {
                return Open;
            }
            return Open;
        }
}
