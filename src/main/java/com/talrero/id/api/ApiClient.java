/*
 * Builds a new Retrofit instance on every call using one of two OkHttp clients, both with
 * 30-second connect and 60-second read/write timeouts. With isSSL true, the client also gets a
 * TLSSocketFactory and a certificate pin made from a key read from SharedPrefrenceStorage. Both
 * paths share the same lenient Gson converter and the BuildConfig.APP_URL_NEW base URL, which
 * ApiInterface endpoints resolve against.
 */
package com.talrero.id.api;

import android.content.Context;
import android.util.Log;

import com.talrero.id.BuildConfig;
import com.talrero.id.utils.SharedPrefrenceStorage;
import com.talrero.id.utils.TLSSocketFactory;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import okhttp3.CertificatePinner;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    private static Retrofit retrofit = null;

    public static Retrofit getClient(boolean isSSL, Context context) {
        OkHttpClient client;
        if (isSSL) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(30, TimeUnit.SECONDS);
            builder.readTimeout(60, TimeUnit.SECONDS);
            builder.writeTimeout(60, TimeUnit.SECONDS);

            try {
                // Create a custom SSLSocketFactory with TLS
                TLSSocketFactory sslSocketFactory = new TLSSocketFactory();
                // OkHttp's two-argument sslSocketFactory needs the trust manager that pairs with
                // the factory, so it is taken from the factory itself.
                builder.sslSocketFactory(sslSocketFactory, sslSocketFactory.systemDefaultTrustManager());
            } catch (KeyManagementException | NoSuchAlgorithmException e) {
                // On failure the error is only logged, and the builder keeps OkHttp's default
                // socket factory, so the client is still built and pinned.
                Log.d("ContentValues", "Failed to create Socket connection ");
                e.printStackTrace();
            }

            String sslKey = SharedPrefrenceStorage.INSTANCE.getSSLKey(context);
            // OkHttp pins are an algorithm prefix plus a base64 hash, so the stored key holds only
            // the hash; for example, key "abc=" becomes "sha256/abc=".
            String sslString = "sha256/" + sslKey;
            CertificatePinner certificatePinner = new CertificatePinner.Builder()
                    .add("", sslString)
                    .build();
            builder.certificatePinner(certificatePinner);
            client = builder.build();
        } else {
            client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
        }

        // Lenient parsing lets Gson accept loosely formed JSON instead of failing the call.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        return new Retrofit.Builder()
                .client(client)
                .baseUrl(BuildConfig.APP_URL_NEW)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }
}
