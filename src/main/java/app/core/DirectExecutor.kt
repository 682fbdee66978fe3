package app.core

import java.util.concurrent.Executor

/**
 * Runs each submitted command at once on the calling thread.
 */
internal object DirectExecutor : Executor {

    override fun execute(command: Runnable) {
        command.run()
    }
}
