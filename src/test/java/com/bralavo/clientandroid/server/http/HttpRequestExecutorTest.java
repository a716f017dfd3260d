/*
 * Drives HttpRequestExecutor through anonymous subclasses whose request() throws a prepared
 * Retrofit error, and checks which HttpServiceException subclass execute() turns it into. The
 * errors are built by hand from a status and a JSON body, so no server is needed. The last test is
 * the exception: it signs in on the test backend and gives the executor a UsersService, so that a
 * 401 can lead to a renewal and a retry.
 */
package com.bralavo.clientandroid.server.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bralavo.clientandroid.DSApplication;
import com.bralavo.clientandroid.JobTestSupport;
import com.bralavo.clientandroid.common.utils.AuthUtils;
import com.bralavo.clientandroid.common.utils.HttpUtils;
import com.bralavo.clientandroid.module.MainModule;
import com.bralavo.clientandroid.server.http.retrofit.UsersServiceApi;
import com.bralavo.clientandroid.server.http.exception.HttpClientException;
import com.bralavo.clientandroid.server.http.exception.HttpServerException;
import com.bralavo.clientandroid.server.http.exception.HttpServiceException;
import com.bralavo.clientandroid.server.http.exception.NetworkException;
import com.bralavo.clientandroid.server.http.exception.NotAuthorisedException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;
import retrofit.mime.TypedByteArray;

/**
 * How HttpRequestExecutor turns the server's answers into the exceptions the screens act on.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestExecutorTest {

    private static RetrofitError httpError(int status, String body) {
        Response response = new Response("http://127.0.0.1/api/3.0/x/", status, "reason", Collections.emptyList(),
                new TypedByteArray("application/json", body.getBytes(StandardCharsets.UTF_8)));
        // The converter uses the app's own Gson, so the executor can read the body as the server's
        // error JSON.
        return RetrofitError.httpError(response.getUrl(), response, new GsonConverter(HttpUtils.sGson), Object.class);
    }

    /**
     * Returns whatever execute() throws; if execute() returns normally, fail() throws, so the
     * final return is never reached.
     */
    private static HttpServiceException failureOf(final RetrofitError error) {
        try {
            // This executor is built with no UsersService, so a 401 has nothing to renew with.
            new HttpRequestExecutor<Object>(RuntimeEnvironment.getApplication()) {
                @Override
                protected Object request() {
                    throw error;
                }
            }.execute();
        } catch (HttpServiceException e) {
            return e;
        }
        fail("no exception");
        return null;
    }

    @Test
    public void errorBodyBecomesClientExceptionWithItsCode() {
        // A 409 whose body carries error_code "conflict" becomes a client exception holding that
        // code; assertSame on the class also rules out subclasses.
        HttpServiceException e = failureOf(httpError(409, "{\"error_code\":\"conflict\",\"message\":\"email is taken\"}"));
        assertSame(HttpClientException.class, e.getClass());
        assertEquals("conflict", ((HttpClientException) e).getCode());
    }

    @Test
    public void serverErrorsAndBodylessClientErrorsAreServerExceptions() {
        // A 500 counts as a server error even with an error body, and a 404 with an empty body
        // also counts as a server error because it carries no code.
        assertSame(HttpServerException.class, failureOf(httpError(500, "{\"error_code\":\"other_error\"}")).getClass());
        assertSame(HttpServerException.class, failureOf(httpError(404, "")).getClass());
    }

    @Test
    public void unreachableServerIsNetworkException() {
        // A failure with no HTTP answer at all, here an IOException, maps to NetworkException.
        RetrofitError error = RetrofitError.networkError("http://127.0.0.1/api/3.0/x/", new IOException("refused"));
        assertSame(NetworkException.class, failureOf(error).getClass());
    }

    @Test
    public void unauthorisedWithoutRenewalIsNotAuthorised() {
        assertSame(NotAuthorisedException.class, failureOf(httpError(401, "{\"error_code\":\"not_allowed\"}")).getClass());
    }

    @Test
    public void callStillUnauthorisedAfterARenewalIsNotAuthorised() throws Exception {
        JobTestSupport.prepareHost();
        JobTestSupport.signedUpUser("again@example.org", "secret1", true);
        DSApplication application = (DSApplication) RuntimeEnvironment.getApplication();
        // The user is signed in first, so the renewal has a signed-in account to work from.
        AuthUtils.finishSignIn(application, "again@example.org", "secret1", JobTestSupport.token("again@example.org", "secret1"));
        UsersService users = new UsersService(application, new MainModule(application).restAdapter().create(UsersServiceApi.class));
        // A one-element array serves as the counter, because the anonymous class can only capture
        // effectively final locals.
        final int[] calls = {0};
        try {
            new HttpRequestExecutor<Object>(application, users) {
                @Override
                protected Object request() {
                    // The first 401 is expected to trigger one renewal and one retry; a third call
                    // would mean the executor keeps renewing.
                    assertTrue("renewed again and again", ++calls[0] <= 2);
                    throw httpError(401, "{\"error_code\":\"not_allowed\"}");
                }
            }.execute();
            fail("no exception");
        } catch (NotAuthorisedException expected) {
            // Exactly two calls: the original request and the single retry after renewal.
            assertEquals(2, calls[0]);
        }
    }
}
