package app.core

// Runs inside the scope opened when the channel flow is collected: produces the flow
// into a channel and emits every element of it to the collector.
internal fun ChannelFlow<Any>.collectChannelFlow(flowCollector: ValueCollector<Any>): suspend (Scope) -> Unit =
    { scope ->
        val channel = produceChannel(
            scope,
            context,
            // a capacity of -3 is produced as -2
            if (capacity == -3) -2 else capacity,
            bufferOverflow,
            ProduceBlock(this, null)
        )
        emitAllFromChannel(flowCollector, channel)
    }
