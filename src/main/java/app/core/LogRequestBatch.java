/*
 * Encodable batch of log requests. create wraps the given list in LogRequestBatchImpl, and the
 * list is encoded under the field name "logRequest".
 */
package app.core;

import androidx.annotation.NonNull;

import com.google.firebase.encoders.annotations.Encodable;

import java.util.ArrayList;
import java.util.List;

@Encodable
public abstract class LogRequestBatch {
    @NonNull
    public static LogRequestBatch create(@NonNull ArrayList<LogRequest> logRequests) {
        return new LogRequestBatchImpl(logRequests);
    }

    @Encodable.Field(name = "logRequest")
    @NonNull
    public abstract List<LogRequest> getLogRequests();

}
