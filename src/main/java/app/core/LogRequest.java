/*
 * Describes one batch upload of log events as a value built through a builder. builder() returns
 * the LogRequestImpl builder; its setters fill client info, events, event code, session id and the
 * two timestamps, and build() produces the request. When encoded with the Firebase encoders, the
 * event list is written under the field name "logEvent".
 */
package app.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.encoders.annotations.Encodable;

import java.util.ArrayList;
import java.util.List;

public abstract class LogRequest {
	@NonNull
	public static Builder builder() {
		return new LogRequestImpl.Builder();
	}

	@Nullable
	public abstract ClientInfo getClientInfo();

	@Nullable
	@Encodable.Field(name = "logEvent")
	public abstract List<LogEvent> getLogEvents();

	@Nullable
	public abstract Integer getEventCode();

	@Nullable
	public abstract java.lang.String getSessionId();

	@Nullable
	public abstract QosInfo getQosInfo();

	public abstract long getRequestTimeMs();

	public abstract long getRequestUptimeMs();

	public abstract static class Builder {
		@NonNull
		public abstract LogRequest build();

		@NonNull
		public abstract Builder setClientInfo(@Nullable ClientInfo clientInfo);

		@NonNull
		public abstract Builder setLogEvents(@Nullable ArrayList logEvents);

		@NonNull
		abstract Builder setEventCode(@Nullable Integer eventCode);

		@NonNull
		abstract Builder setSessionId(@Nullable java.lang.String sessionId);

		@NonNull
		public abstract Builder clearQosInfo();

		@NonNull
		public abstract Builder setRequestTimeMs(long requestTimeMs);

		@NonNull
		public abstract Builder setRequestUptimeMs(long requestUptimeMs);

		/**
		 * Public entry point for the package-private setEventCode, boxing the int into an Integer.
		 * setSessionIdText does the same for setSessionId.
		 */
		@NonNull
		public final void setEventCodeInt(int eventCode) {
			setEventCode(eventCode);
		}

		@NonNull
		public final void setSessionIdText(@NonNull java.lang.String sessionId) {
			setSessionId(sessionId);
		}
	}
}
