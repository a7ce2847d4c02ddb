/*
 * Declares Retrofit endpoints under the gate path. Each method returns a Call that has not yet
 * run, and its body is a RestVo envelope around the typed result.
 */
package api;

import com.valrira.iot.model.Dictionary;
import com.valrira.iot.model.OssStsToken;
import com.valrira.iot.model.RestVo;
import com.valrira.iot.model.Sms;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Configuration, SMS codes, upload credentials and dictionaries.
 */
public interface GateApi {
    /**
     * tag and key both travel as query parameters, and the value comes back as a plain string.
     */
    @GET("gate/config")
    Call<RestVo<String>> getConfigValue(@Query("tag") String tag, @Query("key") String key);

    @POST("gate/sms")
    Call<RestVo<Object>> sendSms(@Body Sms sms);

    @GET("gate/sts")
    Call<RestVo<OssStsToken>> getOssStsToken();

    /**
     * type picks the dictionary to read, for example SAFE_DISTANCE.
     */
    @GET("gate/dictionary")
    Call<RestVo<List<Dictionary>>> getDictionary(@Query("type") String type);
}
