/*
 * Contract for building an object of type T from a CyvarixCursorProvider.
 */
package gr.cyvarix.db.rowmappers;

import gr.cyvarix.db.cursor.CyvarixCursorProvider;

public interface RowMapper<T> {

    public T initObject(CyvarixCursorProvider cursor);
}
