package app.functions;

import kotlin.Function;

/**
 * A function that takes 1 arguments.
 *
 * @param <P1> the type of parameter 1.
 * @param <R> the return type of the function.
 */
public interface Function1<P1, R> extends Function<R> {

    /** Invokes the function with the specified argument. */
    public R invoke(P1 p1);
}
