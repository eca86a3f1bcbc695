/*
 * Retrofit converter factory that writes request objects as UTF-8 JSON and reads response bodies
 * into typed objects. A response whose text is not JSON is decrypted before parsing. Both
 * converters use the Gson adapter looked up for the target type. Every response converter handed
 * out shares the one CipherHelper built with the factory.
 */
package com.dalralor.sleepwell.net.converter;

import com.dalralor.sleepwell.utils.CipherHelper;
import com.dalralor.sleepwell.utils.LogUtils;
import com.dalralor.sleepwell.utils.StringUtils;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.Buffer;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class EncryptingGsonConverterFactory extends Converter.Factory {

    final CipherHelper cipher;

    public static EncryptingGsonConverterFactory create(Gson gson) {
        return new EncryptingGsonConverterFactory(gson);
    }

    private final Gson gson;

    private EncryptingGsonConverterFactory(Gson gson) {
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
        // The cipher is created once per factory, so every response converter from this factory
        // decrypts with the same key.
        this.cipher = new CipherHelper("CIPHER_KEY_PLACEHOLDER".toCharArray());
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                            Annotation[] annotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new DecryptedResponseBodyConverter<>(gson, adapter);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations,
                                                          Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new JsonRequestBodyConverter<>(gson, adapter);
    }

    final class DecryptedResponseBodyConverter<T> implements Converter<ResponseBody, T> {
        private final Gson gson;
        private final TypeAdapter<T> adapter;

        DecryptedResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
            this.gson = gson;
            this.adapter = adapter;
        }

        @Override
        public T convert(ResponseBody value) throws IOException {
            // 1. 获取jsonString数据
            String responseText = value.string();
            // When StringUtils reports the text as empty, the converter returns null instead of
            // handing an empty string to the adapter.
            if (!StringUtils.isNotEmpty(responseText)) {
                return null;
            }

            try {
                // 2. 非json时先解密
                // 3. 生成想要的类型的对象（在这一步解析json）

                if (StringUtils.isJson(responseText)) {
                    return adapter.fromJson(responseText);
                } else {
                    // Text that is not JSON is treated as ciphertext: it is decrypted with the
                    // shared cipher and trimmed before the adapter parses it.
                    String decryptedText = cipher.decrypt(responseText).trim();
                    LogUtils.info("解密后的json:" + decryptedText);
                    return adapter.fromJson(decryptedText);
                }


            } finally {
                // The finally closes the body even when decryption or parsing throws.
                value.close();
            }
        }
    }

    final class JsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
        private final MediaType mediaType;
        private final Charset charset;
        private final Gson gson;
        private final TypeAdapter<T> adapter;

        JsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
            this.mediaType = MediaType.parse("application/json; charset=UTF-8");
            this.charset = StandardCharsets.UTF_8;
            this.gson = gson;
            this.adapter = adapter;
        }

        @Override
        public RequestBody convert(T value) throws IOException {
            Buffer buffer = new Buffer();
            Writer writer = new OutputStreamWriter(buffer.outputStream(), charset);
            JsonWriter jsonWriter = gson.newJsonWriter(writer);
            adapter.write(jsonWriter, value);
            // Closing the JsonWriter also closes the OutputStreamWriter, flushing its pending
            // characters into the buffer before it is read.
            jsonWriter.close();

            // The content type declares UTF-8, the same charset the writer encoded with.
            return RequestBody.create(mediaType, buffer.readByteString());
        }
    }
}
