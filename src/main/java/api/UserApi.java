package api;

import com.valrira.iot.model.Device;
import com.valrira.iot.model.Location;
import com.valrira.iot.model.RestVo;
import com.valrira.iot.model.Track;
import com.valrira.iot.model.User;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The account, its devices and their tracks.
 */
public interface UserApi {
    @GET("user/verify")
    Call<RestVo<String>> verifyToken();

    @POST("user/login")
    Call<RestVo<User>> login(@Body User user);

    @POST("user/register")
    Call<RestVo<User>> register(@Body User user);

    @GET("user/check")
    Call<RestVo<Boolean>> checkMobile(@Query("mobile") String mobile);

    @POST("user/reset")
    Call<RestVo<Boolean>> resetPassword(@Body User user);

    @POST("user/password")
    Call<RestVo<Boolean>> changePassword(@Query("oldPassword") String oldPassword, @Query("newPassword") String newPassword);

    @GET("user/profile")
    Call<RestVo<User>> getProfile();

    @POST("user/profile")
    Call<RestVo<User>> updateProfile(@Body User user);

    @GET("device/list")
    Call<RestVo<List<Device>>> getDeviceList();

    /** The macs of every device the server knows, whoever added it. */
    @GET("device/macs")
    Call<RestVo<List<String>>> fetchDeviceNames();

    /** Adds the device, or renames it when its mac is already the user's. */
    @POST("device/update")
    Call<RestVo<Boolean>> updateDevice(@Body Device device);

    @POST("device/delete")
    Call<RestVo<Boolean>> deleteDevice(@Query("mac") String mac);

    /** Gives the device to the user of device.mobile as well. */
    @POST("device/share")
    Call<RestVo<Boolean>> shareDevice(@Body Device device);

    @GET("device/track")
    Call<RestVo<List<Track>>> getTrack(@Query("deviceId") String deviceId);

    /** Devices whose last track lies near the location, each with that track's location. */
    @POST("device/nearby")
    Call<RestVo<List<Device>>> getNearbyDevices(@Body Location location);

    @POST("device/track")
    Call<RestVo<Boolean>> uploadTrack(@Body Track track);
}
