/*
 * Stand-in for the reactive.channels library (not served by any registry): creates channels that
 * pass each event unchanged to every subscribed receiver.
 */
package reactive.channels;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class EventChannels {
    private EventChannels() {
    }

    public static <T> EventChannel<T, T> create() {
        return new EventChannel<T, T>() {
            private final List<Receiver<T>> receivers = new CopyOnWriteArrayList<Receiver<T>>();

            @Override
            public boolean hasReceivers() {
                return !receivers.isEmpty();
            }

            @Override
            public void emit(T event) {
                for (Receiver<T> receiver : receivers) {
                    receiver.receive(event);
                }
            }

            @Override
            public void subscribe(Receiver<T> receiver) {
                receivers.add(receiver);
            }
        };
    }
}
