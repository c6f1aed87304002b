/*
 * Supplies a LoadResult each time apply is called.
 */
package app.loader;

import results.LoadResult;

public interface ResultLoader {
    LoadResult apply();
}
