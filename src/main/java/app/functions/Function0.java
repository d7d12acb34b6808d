package app.functions;

import kotlin.Function;

/**
 * A function that takes 0 arguments.
 *
 * @param <R> the return type of the function.
 */
public interface Function0<R> extends Function<R> {

    /** Invokes the function with no arguments. */
    public R invoke();
}
