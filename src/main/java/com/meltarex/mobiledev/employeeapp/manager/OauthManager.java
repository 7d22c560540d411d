/*
 * Builds a Retrofit client on the OAuth base URL with a Gson converter and exposes one service
 * with the token call and the user-info call. It reads the base URL through Contextor on the first
 * getInstance call, so Contextor.init must have run before then.
 */
package com.meltarex.mobiledev.employeeapp.manager;

import android.content.Context;

import com.meltarex.mobiledev.employeeapp.R;
import com.meltarex.mobiledev.employeeapp.auth.model.authen.OauthDAO;
import com.meltarex.mobiledev.employeeapp.auth.model.userdetail.UserDetailsDao;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The OAuth server: the password-grant token and the signed-in user's details.
 */
public class OauthManager {
    private static OauthManager instance;
    private Context mContext;
    private OauthService service;

    public static OauthManager getInstance() {
        if (instance == null) {
            instance = new OauthManager();
        }
        return instance;
    }

    private OauthManager() {
        mContext = Contextor.getInstance().getContext();
        service = new Retrofit.Builder()
                .baseUrl(mContext.getString(R.string.oauth_base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(OauthService.class);
    }

    public OauthService getService() {
        return service;
    }

    public interface OauthService {
        /**
         * Posts grant_type, username and password as form fields, with the grant type string
         * supplied by the caller.
         */
        @FormUrlEncoded
        @POST("token")
        Call<OauthDAO> getAuth(@Field("grant_type") String grantType, @Field("username") String username,
                               @Field("password") String password);

        /**
         * The caller passes the whole header value, scheme and token together, and Retrofit sends
         * it unchanged.
         */
        @GET("userinfo")
        Call<UserDetailsDao> getUserDetail(@Header("Authorization") String authorization);
    }
}
