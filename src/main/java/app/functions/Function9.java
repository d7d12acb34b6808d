package app.functions;

import kotlin.Function;

/**
 * A function that takes 9 arguments.
 *
 * @param <P1> the type of parameter 1.
 * @param <P2> the type of parameter 2.
 * @param <P3> the type of parameter 3.
 * @param <P4> the type of parameter 4.
 * @param <P5> the type of parameter 5.
 * @param <P6> the type of parameter 6.
 * @param <P7> the type of parameter 7.
 * @param <P8> the type of parameter 8.
 * @param <P9> the type of parameter 9.
 * @param <R> the return type of the function.
 */
public interface Function9<P1, P2, P3, P4, P5, P6, P7, P8, P9, R> extends Function<R> {

    /** Invokes the function with the specified arguments. */
    public R invoke(P1 p1, P2 p2, P3 p3, P4 p4, P5 p5, P6 p6, P7 p7, P8 p8, P9 p9);
}
