/*
 * One class implements many single-method callback interfaces, and the kind number fixed at
 * construction selects which static helper a call forwards to. Each interface method switches on
 * kind on its own, so one kind value can lead to different targets in different methods, and any
 * kind that is not listed falls to that method's default branch. Callers must match each
 * instance's kind to the interface it is used as. A mismatched kind casts the argument to the
 * wrong type and throws ClassCastException.
 */
package app.core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Editable;

import androidx.activity.result.ActivityResultCallback;
import androidx.constraintlayout.core.state.Interpolator;
import androidx.constraintlayout.core.state.Transition;

import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;
import com.zalrotra.apputilities.AppContextHolder;
import com.zalrotra.weatherinterface.WeatherForecastActivity;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.messaging.FcmBroadcastProcessor;
import com.google.firebase.platforminfo.LibraryVersionComponent;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.yandex.mobile.ads.impl.bv;
import com.yandex.mobile.ads.impl.c20;
import com.yandex.mobile.ads.impl.cs;
import com.yandex.mobile.ads.impl.d12;
import com.yandex.mobile.ads.impl.dx;
import com.yandex.mobile.ads.impl.ew;
import com.yandex.mobile.ads.impl.f30;
import com.yandex.mobile.ads.impl.ms1;
import com.yandex.mobile.ads.impl.np0;
import com.yandex.mobile.ads.impl.wa0;
import com.yandex.mobile.ads.impl.za0;

import java.util.List;

public final class MultiTypeCallback implements SqlHelper.Function, Interpolator, DeepLinkListener, ActivityResultCallback, FeatureCheck.Callback, TextInputLayout.LengthCounter, LibraryVersionComponent.VersionExtractor, Continuation, SuccessContinuation, ms1, np0, za0 {
	/**
	 * The selector read by each switch below; it is set once in the constructor and never changed.
	 */
	public final int kind;

	public MultiTypeCallback(int kind) {
		this.kind = kind;
	}

	/**
	 * Kinds 0, 1 and 7 expect a String and kind 23 a Double; every other kind, including the
	 * default, expects an Integer, and any other argument type throws ClassCastException.
	 */
	@Override
	public boolean a(Object path) {
		switch(this.kind) {
			case 0:
				return bv.h.q((String)path);
			case 1:
				return bv.h.n((String)path);
			case 13:
				return dx.m(((Integer)path).intValue());
			case 21:
				return ew.o(((Integer)path).intValue());
			case 23:
				return ew.c(((Double)path).doubleValue());
			case 24:
				return ew.k(((Integer)path).intValue());
			case 27:
				return f30.g(((Integer)path).intValue());
			case 7:
				return c20.p((String)path);
			default:
				return f30.s(((Integer)path).intValue());
		}
	}

	/**
	 * Forwards the list to the helper that kind selects; kinds not listed go to f30.K.
	 */
	@Override
	public boolean a(List identifiers) {
		switch(this.kind) {
			case 4:
				return c20.q(identifiers);
			case 5:
				return c20.o(identifiers);
			case 8:
				return c20.j(identifiers);
			case 10:
				return cs.c(identifiers);
			case 16:
				return dx.n(identifiers);
			case 17:
				return dx.w(identifiers);
			case 18:
				return dx.g(identifiers);
			case 22:
				return ew.l(identifiers);
			case 26:
				return f30.H(identifiers);
			default:
				return f30.K(identifiers);
		}
	}

	@Override
	public wa0[] a() {
		return d12.b();
	}

	/**
	 * Kind 0 treats input as an open database and returns the list SqlHelper.withCursor builds
	 * from the query rows using a ValueDispatcher(2). Every other kind treats input as a cursor
	 * and returns its next row's first column as a boxed long.
	 */
	@Override
	public Object apply(Object input) {
		Cursor card;
		switch(this.kind) {
			case 0:
				SQLiteDatabase db = (SQLiteDatabase)input;
				// The join lists only contexts referenced by at least one event, and distinct
				// removes the duplicates that several events on one context would produce.
				card = db.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]);
				return (List)SqlHelper.withCursor(card, new ValueDispatcher(2));
			default:
				card = (Cursor)input;
				// Only one row step is taken, so a cursor with several rows yields just the next
				// row's value, and an exhausted or empty cursor yields 0.
				return card.moveToNext()?card.getLong(0):0L;
		}
	}

	/**
	 * Kinds 4, 6, 7 and the default act only when enabled is true; kind 5 does nothing either way.
	 */
	@Override
	public void onConsentChanged(boolean enabled)
	{
		switch (this.kind)
		{
			case 4:
			{
				ApplicationState state = ApplicationState.INSTANCE;
				if (enabled)
				{
					AutoLoggingFeature.enable();
				}
				return;
			}
			case 5:
			{
				ApplicationState state = ApplicationState.INSTANCE;
				return;
			}
			case 6:
			{
				if (enabled)
				{
					AppEventsInitializer initializer = AppEventsInitializer.INSTANCE;
					// The task is skipped when CrashGuard lists AppEventsInitializer as ignored;
					// the inner catch absorbs Exceptions, and any other Throwable reaches the
					// outer catch and is recorded against that class.
					if (!CrashGuard.isIgnored(AppEventsInitializer.class))
					{
						try
						{
							try
							{
								// Hands a ClearUserIdTask of kind 2 to the executor from
								// ApplicationState instead of running it on the calling thread.
								ApplicationState.getExecutor().execute(new ClearUserIdTask(2));
							} catch (Exception e)
							{
								SdkLogger logger = SdkLogger.INSTANCE;
								ApplicationState state = ApplicationState.INSTANCE;
							}
						}
						catch (Throwable t)
						{
							CrashGuard.recordCrash(AppEventsInitializer.class, t);
						}
					}
				}
				return;
			}
			case 7:
			{
				if (enabled)
				{
					EventFilterFeature.enable();
				}
				return;
			}
			default:
			{
				if (enabled)
				{
					ModelFeature.enable();
				}
				return;
			}
		}
	}

	/**
	 * Ignores kind and always delegates counting to the static helper on TextInputLayout.
	 */
	@Override
	public int countLength(Editable editable) {
		return TextInputLayout.a(editable);
	}

	/**
	 * Kind 16 uses FirebaseCommonRegistrar.b and every other kind uses .a; the input must be a
	 * Context.
	 */
	@Override
	public String extract(Object input) {
		switch(this.kind) {
			case 16:
				return FirebaseCommonRegistrar.b((Context)input);
			default:
				return FirebaseCommonRegistrar.a((Context)input);
		}
	}

	/**
	 * Kind 0 maps the value through Transition.d, and every other kind maps it through
	 * Transition.g.
	 */
	@Override
	public float getInterpolation(float input) {
		switch(this.kind) {
			case 0:
				return Transition.d(input);
			default:
				return Transition.g(input);
		}
	}

	/**
	 * The result must be a Boolean; any other type throws ClassCastException at the cast.
	 */
	@Override
	public void onActivityResult(Object result) {
		Boolean isAllGranted = (Boolean)result;
		int index = WeatherForecastActivity.requestCode;
	}

	/**
	 * Only a FOUND status reads the deep link, and a failing toString returns before isDeferred is
	 * read; NOT_FOUND takes no action, and any other status reads the error text.
	 */
	@Override
	public void onDeepLinking(DeepLinkResult deepLinkResult) {
		Context context = AppContextHolder.context;

		DeepLinkResult.Status status = deepLinkResult.getStatus();

		if (status == DeepLinkResult.Status.FOUND) {
			DeepLink deepLink = deepLinkResult.getDeepLink();
			try {
				String deepLinkText = deepLink.toString();
			} catch (Exception e) {
				return;
			}
			boolean deferred = deepLink.isDeferred();
		} else if  (status ==  DeepLinkResult.Status.NOT_FOUND) {
		} else {
			// deep link error
			String errorText = deepLinkResult.getError().toString();
		}
	}

	/**
	 * Passes the fetch response to a static helper on FirebaseRemoteConfig; the argument must be a
	 * ConfigFetchHandler.FetchResponse.
	 */
	@Override
	public Task then(Object response) {
		return FirebaseRemoteConfig.a((ConfigFetchHandler.FetchResponse)response);
	}

	/**
	 * Continuation step that hands the finished task to FcmBroadcastProcessor.b and returns that
	 * helper's result.
	 */
	@Override
	public Object then(Task task) {
		return FcmBroadcastProcessor.b(task);
	}
}
