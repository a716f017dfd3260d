/*
 * Fetches ads from the server through AdsServiceApi. The call runs in an HttpRequestExecutor built
 * with the shared UsersService, so a not-authorised reply leads to one session renewal and one
 * retry.
 */
package com.bralavo.clientandroid.server.http;

import android.content.Context;

import com.bralavo.clientandroid.common.utils.HttpUtils;
import com.bralavo.clientandroid.server.http.exception.HttpServiceException;
import com.bralavo.clientandroid.server.http.retrofit.AdsServiceApi;

public class AdsService {
    private AdsServiceApi mAdsServiceApi;
    private Context mContext;
    private UsersService mUsersService;

    public AdsService(AdsServiceApi adsServiceApi, Context context, UsersService usersService) {
        mAdsServiceApi = adsServiceApi;
        mContext = context;
        mUsersService = usersService;
    }

    public AdsServiceApi.GetAdsResponse getAds(final String applicationVersion) throws HttpServiceException {
        return new HttpRequestExecutor<AdsServiceApi.GetAdsResponse>(mContext, mUsersService) {
            @Override
            protected AdsServiceApi.GetAdsResponse request() throws Exception {
                // The token is read inside request() on each attempt, so the retry after a renewal
                // fetches it again instead of reusing the first value.
                final String token = HttpUtils.getTokenForHttpRequest(mContext);
                return mAdsServiceApi.getAds(applicationVersion, token);
            }
        }.execute();
    }
}
