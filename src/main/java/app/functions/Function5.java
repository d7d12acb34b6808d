package app.functions;

import kotlin.Function;

/**
 * A function that takes 5 arguments.
 *
 * @param <P1> the type of parameter 1.
 * @param <P2> the type of parameter 2.
 * @param <P3> the type of parameter 3.
 * @param <P4> the type of parameter 4.
 * @param <P5> the type of parameter 5.
 * @param <R> the return type of the function.
 */
public interface Function5<P1, P2, P3, P4, P5, R> extends Function<R> {

    /** Invokes the function with the specified arguments. */
    public R invoke(P1 p1, P2 p2, P3 p3, P4 p4, P5 p5);
}
