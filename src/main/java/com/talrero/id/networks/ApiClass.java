/*
 * Builds a new Retrofit client for the backend on every call, with nothing cached between calls.
 * With IsSSL set, the OkHttp client uses a custom TLS socket factory and a certificate pin read
 * from stored preferences. Otherwise it is a plain client with the same timeouts. Both paths share
 * a lenient Gson converter and the build-time base URL, so UploadCrashReport gets a fresh client
 * for each request.
 */
package com.talrero.id.networks;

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

public class ApiClass {
    private static Retrofit retrofit = null;

    /**
     * The context is only read on the IsSSL path, to fetch the stored pin. Callers pass the stored
     * SSL flag here, so one preference switches every request between the pinned and the plain
     * client.
     */
    public static Retrofit getClient(boolean IsSSL, Context context) {
        OkHttpClient okHttpClient = null; // Instance of OkHTTPP
        if (IsSSL) {
            OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
            httpClientBuilder.connectTimeout(30, TimeUnit.SECONDS);
            httpClientBuilder.readTimeout(60, TimeUnit.SECONDS);
            httpClientBuilder.writeTimeout(60, TimeUnit.SECONDS);   // Set connection, read and write timeouts
            try {
                TLSSocketFactory tlsSocketFactory = new TLSSocketFactory();
                httpClientBuilder.sslSocketFactory(tlsSocketFactory, tlsSocketFactory.systemDefaultTrustManager()); // Use the custom TLS socket factory
            } catch (KeyManagementException | NoSuchAlgorithmException e) {
                Log.d("ContentValues", "Failed to create Socket connection ");
                e.printStackTrace();
            }

            // Pin the server certificate to the stored SSL key
            String key = SharedPrefrenceStorage.INSTANCE.getSSLKey(context);
            // OkHttp expects each pin as an algorithm prefix plus a base64 hash, so the stored key
            // must be the bare base64 SHA-256 value without its own "sha256/" prefix.
            CertificatePinner certificatePinner = new CertificatePinner.Builder().add("", "sha256/" + key).build();
            okHttpClient = httpClientBuilder.certificatePinner(certificatePinner)
                    .build();
        } else {
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
        }

        // Lenient parsing lets Gson accept responses that are not strictly valid JSON, instead of
        // failing the whole call.
        Gson gson = new GsonBuilder().setLenient().create();

        // The relative endpoint paths in CallInterface resolve against this base URL.
        return new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(BuildConfig.APP_URL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }
}
