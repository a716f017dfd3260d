/*
 * Asks the server to generate a report through ReportsServiceApi. The call is wrapped in an
 * HttpRequestExecutor with the shared UsersService, so a not-authorised reply renews the session
 * once before the call is retried.
 */
package com.bralavo.clientandroid.server.http;

import android.content.Context;

import com.bralavo.clientandroid.common.utils.HttpUtils;
import com.bralavo.clientandroid.server.http.exception.HttpServiceException;
import com.bralavo.clientandroid.server.http.retrofit.ReportsServiceApi;

public class ReportsService {
    private ReportsServiceApi mReportsServiceApi;
    private Context mContext;
    private UsersService mUsersService;

    public ReportsService(ReportsServiceApi reportsServiceApi, Context context, UsersService usersService) {
        mReportsServiceApi = reportsServiceApi;
        mContext = context;
        mUsersService = usersService;
    }

    /**
     * All five arguments pass through unchanged and the result is returned untyped as Object. The
     * token is read inside request(), so a retry reads it again.
     */
    public Object generateReport(final String applicationVersion, final String language, final String reportId, final String localDateTime, final String timeZone) throws HttpServiceException {
        return new HttpRequestExecutor<Object>(mContext, mUsersService) {
            @Override
            protected Object request() throws Exception {
                final String token = HttpUtils.getTokenForHttpRequest(mContext);
                return mReportsServiceApi.generateReport(applicationVersion, token, language, reportId, localDateTime, timeZone);
            }
        }.execute();
    }
}
