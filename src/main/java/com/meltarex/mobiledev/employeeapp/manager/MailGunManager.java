/*
 * Builds a Retrofit client for the messages endpoint whose OkHttp client adds HTTP Basic
 * credentials to every request. Like the other managers, it is created on the first getInstance
 * call and needs Contextor.init first, since both the base URL and the key come from string
 * resources. Replies are converted by Gson into MailGunResponse.
 */
package com.meltarex.mobiledev.employeeapp.manager;

import android.content.Context;

import com.meltarex.mobiledev.employeeapp.R;
import com.meltarex.mobiledev.employeeapp.main.profile.model.MailGunResponse;

import java.io.IOException;

import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Mailgun's messages API, signed in with the "api" user and the key from the settings.
 */
public class MailGunManager {
    private static MailGunManager instance;
    private Context mContext;
    private MailGunService service;

    public static MailGunManager getInstance() {
        if (instance == null) {
            instance = new MailGunManager();
        }
        return instance;
    }

    private MailGunManager() {
        mContext = Contextor.getInstance().getContext();
        // Credentials.basic encodes the user "api" and the key into one Basic header value. It is
        // computed once and reused by every request.
        final String credentials = Credentials.basic("api", mContext.getString(R.string.mailgun_api_key));
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // header() replaces any Authorization header already on the request, so a
                        // value set by a caller would not reach the server.
                        return chain.proceed(chain.request().newBuilder().header("Authorization", credentials).build());
                    }
                })
                .build();
        // Retrofit rejects a base URL that does not end in a slash, and "messages" is resolved
        // relative to it.
        service = new Retrofit.Builder()
                .baseUrl(mContext.getString(R.string.mailgun_base_url))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(MailGunService.class);
    }

    public MailGunService getService() {
        return service;
    }

    public interface MailGunService {
        /**
         * Each argument goes out as one form field of the same name.
         */
        @FormUrlEncoded
        @POST("messages")
        Call<MailGunResponse> sendMail(@Field("from") String from, @Field("subject") String subject,
                                       @Field("to") String to, @Field("text") String text);
    }
}
