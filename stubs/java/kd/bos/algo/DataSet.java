/** Stand-in of the platform's DataSet: the rows of a query, already read into memory by DB. */
package kd.bos.algo;

public interface DataSet extends Iterable<Row>, AutoCloseable {

    @Override
    default void close() {
    }
}
