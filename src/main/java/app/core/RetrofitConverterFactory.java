package app.core;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.Buffer;

/**
 * Built-in converters for raw bodies. Every unhandled type gets null, meaning this factory does
 * not convert it.
 */
final class RetrofitConverterFactory extends BodyConverter.Factory {

  private boolean checkUnitType = true;

  @Override
  public final BodyConverter<?, RequestBody> requestBodyConverter(Type type) {
    // Any RequestBody subtype is sent as is, with no conversion.
    if (RequestBody.class.isAssignableFrom(TypeUtils.getRawType(type))) {
      return RequestBodyIdentity.INSTANCE;
    }
    return null;
  }

  @Override
  public final BodyConverter<ResponseBody, ?> responseBodyConverter(
          Type type, Annotation[] annotations, ServiceMethodFactory serviceCallFactory) {
    if (type == ResponseBody.class) {
      // With MethodHint the body is handed back unbuffered. Otherwise it is read fully into memory
      // before return.
      return TypeUtils.isAnnotationPresent(annotations, MethodHint.class) ? ResponseBodyIdentity.INSTANCE :
              BufferedResponseBodyConverter.INSTANCE;
    } else if (type == Void.class) {
      return VoidResponseConverter.INSTANCE;
    } else {
      if (checkUnitType) {
        // The unit type may be missing at runtime; stop checking for it once that happens
        try {
          if (type == UnitResult.class) {
            return UnitResponseConverter.INSTANCE;
          }
        } catch (NoClassDefFoundError e) {
          // The flag is per instance and never set back, so after one failure the unit type is not
          // checked again.
          checkUnitType = false;
        }
      }
      // Null tells the caller that this factory has no converter for the type.
      return null;
    }
  }

  /** Converter for RequestBody which returns the original RequestBody. */
  static final class RequestBodyIdentity implements BodyConverter<RequestBody, RequestBody> {
    static final RequestBodyIdentity INSTANCE = new RequestBodyIdentity();

    @Override
    public final RequestBody convert(RequestBody value) throws IOException {
      return value;
    }
  }

  /** Converter for ResponseBody which returns the original ResponseBody. */
  static final class ResponseBodyIdentity implements BodyConverter<ResponseBody, ResponseBody> {
    static final ResponseBodyIdentity INSTANCE = new ResponseBodyIdentity();

    @Override
    public final ResponseBody convert(ResponseBody value) throws IOException {
      return value;
    }
  }

  /**
   * Converts ResponseBody into a new ResponseBody whose content is completely
   * buffered into memory.
   */
  static final class BufferedResponseBodyConverter implements BodyConverter<ResponseBody, ResponseBody> {
    static final BufferedResponseBodyConverter INSTANCE = new BufferedResponseBodyConverter();

    @Override
    public final ResponseBody convert(ResponseBody value) throws IOException {
      // The original body is closed even if reading fails. The returned body is backed only by the
      // in-memory buffer.
      try {
        // Create a new ResponseBody for a buffered content.
        Buffer buffer = new Buffer();
        value.source().readAll(buffer);
        // Keeps the original content type and declared length; an unknown length of -1 stays -1.
        return ResponseBody.create(value.contentType(), value.contentLength(), buffer);
      } finally {
        value.close();
      }
    }
  }

  /** Converter which always returns {@code null} and closes the response body. */
  static final class VoidResponseConverter implements BodyConverter<okhttp3.ResponseBody, Void> {
    static final VoidResponseConverter INSTANCE = new VoidResponseConverter();

    @Override
    public final Void convert(ResponseBody value) throws IOException {
      // The content is never read; closing releases the body's resources.
      value.close();
      return null;
    }
  }

  /** Converter which always returns {@link UnitResult#INSTANCE} and closes the response body. */
  static final class UnitResponseConverter implements BodyConverter<okhttp3.ResponseBody, UnitResult> {
    static final UnitResponseConverter INSTANCE = new UnitResponseConverter();

    @Override
    public final UnitResult convert(ResponseBody value) throws IOException {
      value.close();
      return UnitResult.INSTANCE;
    }
  }

  /** Converter which returns the {@link Object#toString toString} of a value. */
  static final class ToStringConverter implements BodyConverter<Object, String> {
    static final ToStringConverter INSTANCE = new ToStringConverter();

    @Override
    public final String convert(Object value) throws IOException {
      // A null value throws NullPointerException.
      return value.toString();
    }
  }
}
