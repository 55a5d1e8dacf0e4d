/*
 * Declares the Retrofit endpoints the driver app calls, and each method returns an unexecuted Call
 * that the caller runs with execute or enqueue. Every request asks for JSON. All but the
 * mobile-number check and the raw link fetch send the caller's token in the Authorization header,
 * so a token must be held before using them.
 */
package com.project.verbosetech.busdriverapp.network;

import com.google.gson.JsonObject;
import com.project.verbosetech.busdriverapp.model.Bus;
import com.project.verbosetech.busdriverapp.model.BusUpdateRequest;
import com.project.verbosetech.busdriverapp.model.Driver;
import com.project.verbosetech.busdriverapp.model.SettingResponse;
import com.project.verbosetech.busdriverapp.model.Student;
import com.project.verbosetech.busdriverapp.model.StudentUpdateRequest;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface BusService {

    @Headers("Accept: application/json")
    @GET("driver")
    Call<Driver> driverDetail(@Header("Authorization") String token);

    /**
     * Looks up a driver by the mobile number sent as a query parameter, and sends no token.
     */
    @Headers("Accept: application/json")
    @GET("check/driver")
    Call<Driver> checkExists(@Query("mobile_number") String mobile_number);

    @Headers("Accept: application/json")
    @GET("settings")
    Call<SettingResponse> settings(@Header("Authorization") String token);

    @Headers("Accept: application/json")
    @PUT("driver/bus")
    Call<Bus> updateBus(@Header("Authorization") String token, @Body BusUpdateRequest busUpdateRequest);

    /**
     * Returns a raw JsonObject rather than a model, so the caller reads its fields by name.
     */
    @Headers("Accept: application/json")
    @PUT("driver/students")
    Call<JsonObject> updateStudents(@Header("Authorization") String token, @Body StudentUpdateRequest studentUpdateRequest);
    /**
     * Retrofit puts studentId in place of {id} in the path, so the same body shape updates a
     * single student here.
     */
    @Headers("Accept: application/json")
    @PUT("driver/students/{id}")
    Call<Student> updateStudent(@Header("Authorization") String token,@Path("id") Integer studentId, @Body StudentUpdateRequest studentUpdateRequest);

    @Headers("Accept: application/json")
    @GET("driver/students")
    Call<ArrayList<Student>> students(@Header("Authorization") String token);

    @Headers("Accept: application/json")
    @GET
    Call<JsonObject> getLink(@Url String url);
}
