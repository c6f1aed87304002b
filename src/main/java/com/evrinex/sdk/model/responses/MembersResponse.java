/*
 * Response wrapping a BaseApiEntitiesList of MemberEntity in the field entries, alongside
 * BaseResponse state.
 */
package com.evrinex.sdk.model.responses;

import com.evrinex.helpers.model.entities.BaseApiEntitiesList;
import com.evrinex.helpers.model.responses.BaseResponse;
import com.evrinex.sdk.model.entities.MemberEntity;

public class MembersResponse extends BaseResponse {
    public BaseApiEntitiesList<MemberEntity> entries;
}
