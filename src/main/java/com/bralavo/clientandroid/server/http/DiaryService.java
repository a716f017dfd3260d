/*
 * Fetches diary parameters, insulins and diary records from the server, and uploads diary records.
 * Each call is wrapped in an HttpRequestExecutor built with the shared UsersService, so a
 * not-authorised reply renews the session and retries once. Every call reads the token inside
 * request(), so a retry reads it again instead of reusing the first value. The anonymous executors
 * capture the arguments as final locals and pass them to DiaryServiceApi unchanged.
 */
package com.bralavo.clientandroid.server.http;

import android.content.Context;

import com.bralavo.clientandroid.common.utils.HttpUtils;
import com.bralavo.clientandroid.server.http.exception.HttpServiceException;
import com.bralavo.clientandroid.server.http.exception.NetworkException;
import com.bralavo.clientandroid.server.http.exception.NotAuthorisedException;
import com.bralavo.clientandroid.server.http.retrofit.DiaryServiceApi;

public class DiaryService {
    private DiaryServiceApi mDiaryServiceApi;
    private Context mContext;
    private UsersService mUsersService;

    public DiaryService(DiaryServiceApi diaryServiceApi, Context context, UsersService usersService) {
        mDiaryServiceApi = diaryServiceApi;
        mContext = context;
        mUsersService = usersService;
    }

    /**
     * Only this call sends a language; the other calls send the version and token plus their own
     * argument.
     */
    public DiaryServiceApi.ParametersResponse getParameters(final String applicationVersion, final String language) throws HttpServiceException {
        return new HttpRequestExecutor<DiaryServiceApi.ParametersResponse>(mContext, mUsersService) {
            @Override
            protected DiaryServiceApi.ParametersResponse request() throws Exception {
                final String token = HttpUtils.getTokenForHttpRequest(mContext);
                return mDiaryServiceApi.getParameters(applicationVersion, token, language);
            }
        }.execute();
    }

    /**
     * The extra throws entries name exceptions that execute() can raise, so callers can catch
     * NotAuthorisedException and NetworkException on their own, apart from other service failures.
     */
    public DiaryServiceApi.GetInsulinsResponse getInsulins(final String applicationVersion) throws NotAuthorisedException, HttpServiceException, NetworkException {
        return new HttpRequestExecutor<DiaryServiceApi.GetInsulinsResponse>(mContext, mUsersService) {
            @Override
            protected DiaryServiceApi.GetInsulinsResponse request() throws Exception {
                final String token = HttpUtils.getTokenForHttpRequest(mContext);
                return mDiaryServiceApi.getInsulins(applicationVersion, token);
            }
        }.execute();
    }

    /**
     * The revision is forwarded unchanged alongside the token.
     */
    public DiaryServiceApi.GetDiaryRecordsResponse getDiaryRecords(final String applicationVersion, final long revision) throws NotAuthorisedException, HttpServiceException, NetworkException {
        return new HttpRequestExecutor<DiaryServiceApi.GetDiaryRecordsResponse>(mContext, mUsersService) {
            @Override
            protected DiaryServiceApi.GetDiaryRecordsResponse request() throws Exception {
                final String token = HttpUtils.getTokenForHttpRequest(mContext);
                return mDiaryServiceApi.getDiaryRecords(applicationVersion, token, revision);
            }
        }.execute();
    }

    /**
     * If the first attempt is rejected as not authorised, the same body object is posted again
     * after the session is renewed.
     */
    public DiaryServiceApi.PostDiaryRecordsResponse postDiaryRecords(final String applicationVersion, final DiaryServiceApi.PostDiaryRecordsRequest body) throws NotAuthorisedException, HttpServiceException, NetworkException {
        return new HttpRequestExecutor<DiaryServiceApi.PostDiaryRecordsResponse>(mContext, mUsersService) {
            @Override
            protected DiaryServiceApi.PostDiaryRecordsResponse request() throws Exception {
                final String token = HttpUtils.getTokenForHttpRequest(mContext);
                return mDiaryServiceApi.postDiaryRecords(applicationVersion, token, body);
            }
        }.execute();
    }
}
