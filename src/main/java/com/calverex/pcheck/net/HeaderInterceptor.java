/*
 * OkHttp interceptor that rebuilds each outgoing request and adds JSON Content-Type and Accept
 * headers plus the extra headers given at construction. It then sends the request on and logs the
 * URL, headers and body object once the response arrives. The header list is filled only in the
 * constructor and read on every call, so all requests through one instance get the same extra set.
 */
package com.calverex.pcheck.net;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {
    private List<HttpHeader> httpHeaders = new ArrayList<>();

    public HeaderInterceptor(){

    }

    /**
     * Copies the varargs into the list in order, and a null or empty array leaves the list empty,
     * just as the no-arg constructor does.
     */
    public HeaderInterceptor(HttpHeader... headers){
        if(headers!=null&&headers.length>0){
            for (int i=0;i<headers.length;i++){
                httpHeaders.add(headers[i]);
            }
        }
    }


    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request=chain.request();
        // addHeader appends rather than replaces, so a request that already has Content-Type or
        // Accept ends up with two values for that name. method() keeps the original verb and body.
        Request.Builder builder=request.newBuilder()
                .addHeader("Content-Type", "application/json;charset=utf8")
                .addHeader("Accept", "application/json")
                .method(request.method(),request.body());
        if(httpHeaders!=null&&httpHeaders.size()>0){
            for (int i=0;i<httpHeaders.size();i++){
                // Extra headers go after the two fixed ones, in constructor order; OkHttp's
                // addHeader throws if a key or value is null.
                builder.addHeader(httpHeaders.get(i).getHeaderKey(),httpHeaders.get(i).getHeaderValue());
            }
        }
        Request request1=builder.build();
        // Logging happens only after proceed returns, so a failing call throws out of this method
        // before anything is logged.
        Response response=chain.proceed(request1);
        if(request1!=null){
            Log.e("request","request1 = "+request1.url());
            Log.e("request","request3 = "+request1.headers());
            if(request1.body()!=null){
                // RequestBody's toString is the default object form, so this logs an identifier
                // rather than the payload and never reads the body.
                Log.e("request","request2 = "+request1.body().toString());
            }
        }
        Log.e("retrofit","response = "+response);
        return response;
    }
}
