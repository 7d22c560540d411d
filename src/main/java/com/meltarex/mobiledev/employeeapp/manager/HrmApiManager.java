/*
 * Builds one Retrofit client on the HRM base URL and creates two service interfaces over it, both
 * on the first getInstance call. Contextor.init must have run before that call, because the
 * constructor reads the base URL through its context. Every HrmService method posts the same four
 * form fields, method, input_type, response_type and rest_data, as request classes such as
 * SetEntryRequest lay them out. The path picks which server script answers, and the return type
 * picks how the answer is converted.
 */
package com.meltarex.mobiledev.employeeapp.manager;

import android.content.Context;

import com.meltarex.mobiledev.employeeapp.R;
import com.meltarex.mobiledev.employeeapp.auth.model.fulluserdetail.EmployeeDetail;
import com.meltarex.mobiledev.employeeapp.auth.model.fulluserdetail.FullUserDetailDao;
import com.meltarex.mobiledev.employeeapp.auth.model.login.LoginResponseDAO;
import com.meltarex.mobiledev.employeeapp.main.invite.model.entry.SetApplicantImageResponse;
import com.meltarex.mobiledev.employeeapp.main.invite.model.entry.SetApplicantResponse;
import com.meltarex.mobiledev.employeeapp.main.invite.model.image.DAO.UpdateImageDAO;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * The company's HRM server (SugarCRM-style REST): its standard service, the company's custom
 * service for employees and applicants, and the image upload.
 */
public class HrmApiManager {
    private static HrmApiManager instance;
    private Context mContext;
    private HrmService service;
    private HrmImageService serviceImage;

    /**
     * Creates the instance on first use; later calls return the same clients.
     */
    public static HrmApiManager getInstance() {
        if (instance == null) {
            instance = new HrmApiManager();
        }
        return instance;
    }

    private HrmApiManager() {
        mContext = Contextor.getInstance().getContext();
        // Retrofit tries converters in the order they are added. Scalars comes first so that a
        // Call<String>, as uploadImg returns, gets the raw body, and Gson handles every other
        // type.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(mContext.getString(R.string.hrm_base_url))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        service = retrofit.create(HrmService.class);
        // Both interfaces share the base URL, so upload.php and the rest.php paths resolve
        // relative to the same root.
        serviceImage = retrofit.create(HrmImageService.class);
    }

    public HrmService getService() {
        return service;
    }

    public HrmImageService getServiceImage() {
        return serviceImage;
    }

    public interface HrmService {
        @FormUrlEncoded
        @POST("service/v4_1/rest.php")
        Call<LoginResponseDAO> getLogin(@Field("method") String method, @Field("input_type") String inputType,
                                        @Field("response_type") String responseType, @Field("rest_data") String restData);

        /**
         * getEmployee, submitApplicant and uploadApplicantImage post to the custom script, and the
         * other three post to service/v4_1. Moving a method between paths changes which server
         * code answers it.
         */
        @FormUrlEncoded
        @POST("custom/service/rest.php")
        Call<EmployeeDetail> getEmployee(@Field("method") String method, @Field("input_type") String inputType,
                                         @Field("response_type") String responseType, @Field("rest_data") String restData);

        @FormUrlEncoded
        @POST("service/v4_1/rest.php")
        Call<FullUserDetailDao> getEntryList(@Field("method") String method, @Field("input_type") String inputType,
                                             @Field("response_type") String responseType, @Field("rest_data") String restData);

        @FormUrlEncoded
        @POST("custom/service/rest.php")
        Call<SetApplicantResponse> submitApplicant(@Field("method") String method, @Field("input_type") String inputType,
                                                   @Field("response_type") String responseType, @Field("rest_data") String restData);

        /**
         * SetApplicantImageResponse has no fields, so Gson produces an empty object whatever the
         * body holds.
         */
        @FormUrlEncoded
        @POST("custom/service/rest.php")
        Call<SetApplicantImageResponse> uploadApplicantImage(@Field("method") String method, @Field("input_type") String inputType,
                                                             @Field("response_type") String responseType, @Field("rest_data") String restData);

        @FormUrlEncoded
        @POST("service/v4_1/rest.php")
        Call<UpdateImageDAO> setImageEntry(@Field("method") String method, @Field("input_type") String inputType,
                                           @Field("response_type") String responseType, @Field("rest_data") String restData);
    }

    public interface HrmImageService {
        /**
         * The annotation carries no part name, so each MultipartBody.Part passed in must bring its
         * own form name and filename.
         */
        @Multipart
        @POST("upload.php")
        Call<String> uploadImg(@Part MultipartBody.Part photo);
    }
}
