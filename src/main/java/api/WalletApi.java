/*
 * Declares one Retrofit GET endpoint that returns the wallet inside a RestVo envelope.
 */
package api;

import com.valrira.iot.model.RestVo;
import com.valrira.iot.model.Wallet;

import retrofit2.Call;
import retrofit2.http.GET;

public interface WalletApi {
    @GET("wallet")
    Call<RestVo<Wallet>> getWallet();
}
