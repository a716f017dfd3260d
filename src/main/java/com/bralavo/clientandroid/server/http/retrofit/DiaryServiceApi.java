/*
 * Declares the Retrofit calls for diary data: getting and posting records against a revision
 * number, and getting insulins and parameters. Every call sends the app version and authorisation
 * headers. The request and response wrappers each pass a new, empty body object to
 * AbstractPostRequest or AbstractResponse. The methods return plain values rather than taking
 * callbacks, so Retrofit runs them synchronously on the calling thread and reports failures as a
 * RetrofitError, which RetrofitUtils can classify.
 */
package com.bralavo.clientandroid.server.http.retrofit;

import com.bralavo.clientandroid.server.http.AbstractPostRequest;
import com.bralavo.clientandroid.server.http.AbstractResponse;
import com.bralavo.clientandroid.server.http.Headers;
import com.bralavo.clientandroid.server.http.dto.DiaryRecord;
import com.bralavo.clientandroid.server.http.dto.Insulin;
import com.bralavo.clientandroid.server.http.dto.Parameter;
import com.google.common.collect.Lists;

import java.util.List;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Query;

public interface DiaryServiceApi {

    @SuppressWarnings("serial")
    public static class PostDiaryRecordsRequestBody {

        public long revision;
        /**
         * Starts as an empty mutable list, so callers can add records straight away without
         * creating one.
         */
        public List<DiaryRecord> records = Lists.newArrayList();

    }

    @SuppressWarnings("serial")
    public static class PostDiaryRecordsRequest extends AbstractPostRequest<PostDiaryRecordsRequestBody> {

        public PostDiaryRecordsRequest() {
            super(new PostDiaryRecordsRequestBody());
        }

    }

    @SuppressWarnings("serial")
    public static class PostDiaryRecordsResponseBody {

        public long revision;

    }

    @SuppressWarnings("serial")
    public static class PostDiaryRecordsResponse extends AbstractResponse<PostDiaryRecordsResponseBody> {

        /**
         * As with every wrapper here, the constructor supplies a fresh body, so the wrapper never
         * starts without one.
         */
        public PostDiaryRecordsResponse() {
            super(new PostDiaryRecordsResponseBody());
        }

    }

    @SuppressWarnings("serial")
    public static class GetDiaryRecordsResponseBody {

        public long revision;
        /**
         * Unlike the request body, this list has no initial value and stays null until assigned.
         */
        public List<DiaryRecord> records;

    }

    @SuppressWarnings("serial")
    public static class GetDiaryRecordsResponse extends AbstractResponse<GetDiaryRecordsResponseBody> {

        public GetDiaryRecordsResponse() {
            super(new GetDiaryRecordsResponseBody());
        }

    }

    @SuppressWarnings("serial")
    public static class GetInsulinsResponseBody {

        public List<Insulin> insulins;

    }

    public static class GetInsulinsResponse extends AbstractResponse<GetInsulinsResponseBody> {

        public GetInsulinsResponse() {
            super(new GetInsulinsResponseBody());
        }

    }

    @SuppressWarnings("serial")
    public static class ParametersResponseBody {

        public List<Parameter> parameters;

    }

    public static class ParametersResponse extends AbstractResponse<ParametersResponseBody> {

        public ParametersResponse() {
            super(new ParametersResponseBody());
        }

    }

    /**
     * The revision travels as a query parameter, and the response body carries its own revision
     * alongside the records.
     */
    @GET("/diary/records/")
    GetDiaryRecordsResponse getDiaryRecords(@Header(Headers.sApplicationVersion) String applicationVersion,
                                            @Header(Headers.sAuthorisation) String token,
                                            @Query("revision") long revision);

    /**
     * Here the revision goes inside the request body with the records, and the response returns a
     * revision value.
     */
    @POST("/diary/records/")
    PostDiaryRecordsResponse postDiaryRecords(@Header(Headers.sApplicationVersion) String applicationVersion,
                                              @Header(Headers.sAuthorisation) String token,
                                              @Body PostDiaryRecordsRequest request);

    @GET("/diary/insulins/")
    GetInsulinsResponse getInsulins(@Header(Headers.sApplicationVersion) String applicationVersion,
                                    @Header(Headers.sAuthorisation) String token);

    /**
     * Unlike the other diary calls, this one also passes a locale in the accept-language header.
     */
    @GET("/diary/parameters/")
    ParametersResponse getParameters(@Header(Headers.sApplicationVersion) String applicationVersion,
                                     @Header(Headers.sAuthorisation) String token,
                                     @Header(Headers.sAcceptLanguage) String locale);
}
