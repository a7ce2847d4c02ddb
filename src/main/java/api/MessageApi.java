/*
 * Declares one Retrofit endpoint that posts an Sos as the request body and gets a RestVo of String
 * back.
 */
package api;

import com.valrira.iot.model.RestVo;
import com.valrira.iot.model.Sos;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface MessageApi {
    @POST("message/sos")
    Call<RestVo<String>> sendSos(@Body Sos sos);
}
