/*
 * Immutable holder for a clock and a map of config values keyed by priority, with null checks at
 * construction and value-based equality.
 */
package app.core;

import java.util.Map;

final class SchedulerConfigImpl extends ProviderRegistry {
	private final TimeSource clock;
	private final Map<Priority, ConfigValue> values;

	/**
	 * The clock is checked first, so when both arguments are null the exception reports the clock.
	 */
	SchedulerConfigImpl(TimeSource clock, Map<Priority, ConfigValue> values) {
		if (clock == null) {
			throw new NullPointerException("Null clock");
		} else {
			this.clock = clock;
			if (values == null) {
				throw new NullPointerException("Null values");
			} else {
				this.values = values;
			}
		}
	}

	@Override
	final TimeSource clock() {
		return this.clock;
	}

	@Override
	final Map<Priority, ConfigValue> values() {
		return this.values;
	}

	/**
	 * Compares against any ProviderRegistry through its accessors, so another subclass with an
	 * equal clock and equal values counts as equal.
	 */
	@Override
	public final boolean equals(Object o) {
		if (o == this) {
			return true;
		} else if (o instanceof ProviderRegistry) {
			ProviderRegistry that = (ProviderRegistry)o;
			return this.clock.equals(that.clock()) && this.values.equals(that.values());
		} else {
			return false;
		}
	}

	@Override
	public final int hashCode() {
		// Combines the two field hashes that equals compares, so equal objects get equal hash
		// codes.
		return (this.clock.hashCode() ^ 1000003) * 1000003 ^ this.values.hashCode();
	}

	@Override
	public final String toString() {
		StringBuilder builder = new StringBuilder("SchedulerConfig{clock=");
		TimeSource clock = this.clock;
		String text = builder.append(clock).append(", values=").append(this.values).append("}").toString();
		return text;
	}
}
