/*
 * Builds Retrofit service proxies for a control server. Factory.create and createXmlResponse both
 * read the base URL from the system property bratatia.control.url, falling back to a fixed
 * default. Each attaches a client from getClient, with Gson or SimpleXml conversion respectively.
 * getClient logs full bodies only in debug builds. PROTO lists request kinds and maps stored
 * ordinals back to constants.
 */
package com.bratatia.bratatia_sensor.gogo_control_db;

import com.bratatia.bratatia_sensor.BuildConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

public class API {
    private static final String TAG = API.class.getSimpleName();

    /**
     * Constant order is significant, because valueOf(int) maps numbers to constants purely by
     * position.
     */
    public enum PROTO {
        PUTTOASTMSG,
        GETINFO,
        PUTCOORD,
        PUTATTEND,
        GETSTATE,
        GETMRHSTMESSAGELIST, POSTMRHSTMESSAGE, GETNOTICELIST, GETORGNZTUSERMESSAGELIST, POSTORGZNTUSERMESSAGE, GETDRIVERMESSAGELIST, POSTDRIVERMESSAGE,
        GETMESSAGELIST, POSTMESSAGE, GETORGNZTUSERLIST, GETDRIVERLIST,
        GETSERVERINFOALL, GETSERVERINFO, GETCARALCLIMITMRHSTLIST,
        LOGOUT, LOGIN,
        GETTODAYEXCCLC, POSTMRHSTACCML, GETMONTHEXCCLC, GETDAYEXCCLC, GETRECEIPTSPAYLIST,
        POSTWITHDRAWACCML, GETWITHDRAWACCMLFEE, GETCNSGNMCHRGELIST, CANCELMERGEDCARDSETTLEMENT, MERGECARDSETTLEMENT,
        GETCALLCOUNTS,
        GETNEWCALLLIST, GETCOMPLETECALLLIST, PUTOPENCALL, GETRUNNINGCALLLIST, GETCALLPREVCARD,
        GETCARDCALLLIST, GETCALLPRECARDCANCEL, PUTALLOTCANCELCALL,
        PUTCALLSETLE, GETCALLSETLE, PUTCALLMEMO, GETCALLCHGHSTLIST, GETCALL,
        RELEASECALLGRAB, PUTREVERTCOMPLETECARDCALL, PUTREVERTCOMPLETECALL,

        POSTCOMPLETECALLMERGED, PUTCOMPLETECALLCARD, PUTCOMPLETECALL, PUTRUNCALL, PUTALLOTRUNCALL, PUTPOINTRUNCALL, PUTCALLFOODCHRGE, PUTPICKUPCALL,
        GETOTHERDRIVERCALLLIST, GETDRIVERCALLLIST;

        /**
         * Indexes values() directly: valueOf(0) gives PUTTOASTMSG and valueOf(2) gives PUTCOORD.
         * Inserting or reordering constants changes what a stored number means. A number outside 0
         * to count-1 throws ArrayIndexOutOfBoundsException.
         */
        public static PROTO valueOf(int ordinal) {
            return PROTO.values()[ordinal];
        }
    }

    /**
     * Each create call builds a new Retrofit and a new OkHttpClient, so separately created
     * services share no client, connection pool or interceptor state.
     */
    public static class Factory {
        /**
         * This value is only stored and returned here. create and createXmlResponse build from
         * their own URL (the system property bratatia.control.url, else the fixed default) and do
         * not read it.
         */
        public static String API_BASE_URL;

        public static String getApiBaseUrl() {
            return API_BASE_URL;
        }

        public static void setApiBaseUrl(String apiBaseUrl) {
            API_BASE_URL = apiBaseUrl;
        }

        public static <T> T create(final Class<T> apiInterface) {
            // Retrofit requires the base URL to end with "/". A property value without it is
            // rejected when the builder sets the base URL, and the default already ends with one.
            String apiBaseUrl = System.getProperty("bratatia.control.url", "https://control.example:18033/");

            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(apiBaseUrl)
                    .client(getClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    ;

            Retrofit retrofit = builder.build();
            return retrofit.create(apiInterface);
        }

        /**
         * Same as create, but responses are deserialized from XML into the service's
         * SimpleXml-annotated return types instead of JSON.
         */
        public static <T> T createXmlResponse(final Class<T> apiInterface) {
            String apiBaseUrl = System.getProperty("bratatia.control.url", "https://control.example:18033/");
            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(apiBaseUrl)
                    .client(getClient())
                    .addConverterFactory(SimpleXmlConverterFactory.create())
                    ;

            Retrofit retrofit = builder.build();
            return retrofit.create(apiInterface);
        }

        /**
         * Read and write time out after 10 seconds, and the connect timeout stays at OkHttp's
         * default. At BODY level, debug builds log request and response headers and bodies,
         * including Authorization values. Release builds log nothing.
         */
        public static OkHttpClient getClient() {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();

            if(BuildConfig.DEBUG) {
                logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            }
            else{
                logging.setLevel(HttpLoggingInterceptor.Level.NONE);
            }

            OkHttpClient httpClient = new OkHttpClient.Builder()
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .addInterceptor(logging)
                    .build()
                    ;

            return httpClient;
        }

        /**
         * Applies one value in seconds to connect, read and write alike; for example,
         * getClient(30) allows 30 s for each phase. Neither factory method shown uses this
         * overload.
         */
        public static OkHttpClient getClient(int timeout) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            if(BuildConfig.DEBUG) {
                logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            }
            else{
                logging.setLevel(HttpLoggingInterceptor.Level.NONE);
            }

            OkHttpClient httpClient = new OkHttpClient.Builder()
                    .connectTimeout(timeout, TimeUnit.SECONDS)
                    .readTimeout(timeout, TimeUnit.SECONDS)
                    .writeTimeout(timeout, TimeUnit.SECONDS)
                    .addInterceptor(logging)
                    .build()
                    ;
            return httpClient;
        }
        
    }
}
