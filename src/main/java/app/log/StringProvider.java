/*
 * Single-method interface that supplies a string on demand through get.
 */
package app.log;

public interface StringProvider {

    String get();

}
