package app.functions;

import kotlin.Function;

/**
 * A function that takes 3 arguments.
 *
 * @param <P1> the type of parameter 1.
 * @param <P2> the type of parameter 2.
 * @param <P3> the type of parameter 3.
 * @param <R> the return type of the function.
 */
public interface Function3<P1, P2, P3, R> extends Function<R> {

    /** Invokes the function with the specified arguments. */
    public R invoke(P1 p1, P2 p2, P3 p3);
}
