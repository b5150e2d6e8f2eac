// Stand-in for androidx.core's Consumer (shrunk name; the served library's name differs): accept(T).
package androidx.core.h;

public interface a_2<T> {
    void accept(T t);
}
