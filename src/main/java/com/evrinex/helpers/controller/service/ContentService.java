package com.evrinex.helpers.controller.service;

import android.os.Bundle;

import com.evrinex.helpers.controller.service.tools.BasePagingResponse;

public abstract class ContentService extends CacheAwareService {

    public static final int DEFAULT_FLAGS = 0;

    public static int logLevel;

    /**
     * abstract method that fetches the page according to the fetch state
     *
     * @param accessorToken the intent action
     * @param fullRefresh   indicates a full refresh
     * @return response for the page, null or error object
     */
    public abstract BasePagingResponse fetchPage(String accessorToken, boolean fullRefresh, Bundle intentData);

    public abstract void prepareRequest(Bundle intentData, String accessorToken);

    public abstract long extractTimestamp(String accessorToken, BasePagingResponse t);

    public abstract void saveLastUpdate(String accessorToken, long timestamp);

    public ContentService(String TAG) {
        super(TAG);
    }

    @Override
    public ServiceResult performFetch(Bundle intentData, String accessorToken) {
        prepareRequest(intentData, accessorToken);

        // The default state is the creation of the activity
        FetchState state = FetchState.CREATED;

        // we going to start the request from the beginning
        boolean isFirstPage = false;

        if (intentData.containsKey("com.evrinex.sdk.controller.service.BaseContentService.INTENT_FETCH_STATE")) {
            state = (FetchState) intentData.getSerializable("com.evrinex.sdk.controller.service.BaseContentService.INTENT_FETCH_STATE");
        }

        long stateStartTime = 0;
        if (intentData.containsKey("com.evrinex.sdk.controller.service.BaseContentService.INTENT_FETCH_STATE")) {
            stateStartTime = intentData.getLong("com.evrinex.sdk.controller.service.BaseContentService.INTENT_FETCH_START_TIME");
        }

        // If we know we want to refresh and clear the old data from the user
        // or this is the first time we fetch this screen
        if (FetchState.FULL_REFRESH.equals(state) || FetchState.CREATED.equals(state)) {
            isFirstPage = true;
        }

        // fetch the data
        BasePagingResponse serviceResponse =
                fetchPage(accessorToken, isFirstPage, intentData);


        long timestamp;
        if (serviceResponse != null && serviceResponse.isSuccess()) {

            timestamp = extractTimestamp(accessorToken, serviceResponse);
            if (timestamp == -1) {
                timestamp = System.currentTimeMillis();
            }

            boolean hasMoreData = serviceResponse.isNextPageExist();

            if (FetchState.FULL_REFRESH.equals(state) || FetchState.CREATED.equals(state)) {

                saveLastUpdate(accessorToken, timestamp);

            }

            ServiceResult serviceResult = new ServiceResult(serviceResponse);
            Bundle bundle = serviceResult.getResultBundle();
            bundle.putBoolean("com.evrinex.sdk.controller.service.BaseContentService.RESULT_MORE_DATA", hasMoreData);

            return serviceResult;
        }
        return new ServiceResult(serviceResponse);

    }

    /**
     * Lets a service complete the result of a fetch that the cache made unnecessary (for example
     * whether more pages can be loaded).
     */
    public void onPostProcess(ServiceResult result, String actionID, Bundle bundle) {
    }

    @Override
    public void onSkipped(ServiceResult result, String intentAction, final Bundle intentParameters) {
        onPostProcess(result, intentAction, intentParameters);
    }
}
