/*
 * Turns the error body of a failed Retrofit response into an ApiError using the given Retrofit's
 * converters. If conversion throws IOException, an empty ApiError with code 0 is returned.
 */
package com.jalrinia.android.task.rest.retrofit;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

public final class ErrorParser {
  public static ApiError parseError(Response<?> response, Retrofit retrofit) {
    Converter<ResponseBody, ApiError> converter = retrofit.responseBodyConverter(ApiError.class, new Annotation[0]);
    try {
      return converter.convert(response.errorBody());
    } catch (IOException e) {
      return new ApiError();
    }
  }
}
