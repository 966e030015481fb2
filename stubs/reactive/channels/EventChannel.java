/*
 * Stand-in for the reactive.channels library (not served by any registry): an event channel that
 * hands each emitted event to its receivers.
 */
package reactive.channels;

public interface EventChannel<T, R> {
    interface Receiver<R> {
        void receive(R event);
    }

    boolean hasReceivers();

    void emit(T event);

    void subscribe(Receiver<R> receiver);
}
