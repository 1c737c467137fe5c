package com.syrafen.privaria.payeezy.converter;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Reads gateway answers with Gson. An answer wrapped in a JSONP call, {@code name({...})}, is
 * unwrapped first; plain JSON is read as it is.
 */
public final class PayeezyConverterFactory extends Converter.Factory {
    private final Gson gson = new Gson();

    private PayeezyConverterFactory() {
    }

    public static PayeezyConverterFactory create() {
        return new PayeezyConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return body -> {
            try {
                String text = body.string().trim();
                final int open = text.indexOf('(');
                if (!text.startsWith("{") && open >= 0 && text.lastIndexOf(')') > open) {
                    text = text.substring(open + 1, text.lastIndexOf(')'));
                }
                return gson.fromJson(text, type);
            } finally {
                body.close();
            }
        };
    }
}
