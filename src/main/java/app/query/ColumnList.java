/*
 * ArrayList of column expressions stored as Strings, with helpers that render them as
 * comma-separated lists or arrays. An empty list renders as "*".
 */
package app.query;

import java.util.ArrayList;
import java.util.Collection;

public final class ColumnList extends ArrayList {
   public final String[] toStringArray() {
      // All elements must be Strings, or toArray throws ArrayStoreException.
      String[] columns = (String[])this.toArray(new String[this.size()]);
      return columns;
   }

   @Override
   public final String toString() {
      String result;
      if(this.size() == 0) {
         result = "*";
      } else {
         StringBuilder builder = new StringBuilder();

         for(int i = 0; i < this.size(); ++i) {
            builder.append((String)this.get(i)).append(",");
         }

         // Drops the trailing comma, so ["name","type"] becomes "name,type".
         result = builder.substring(0, builder.length() - 1);
      }

      return result;
   }

   public final String[] withNullAs() {
      String[] columns = new String[this.size()];

      for(int i = 0; i < this.size(); ++i) {
         // Entries that already start with " null as " are kept as they are, so "name" becomes "
         // null as name" and applying this to converted entries changes nothing.
         if(!((String)this.get(i)).startsWith(" null as ")) {
            StringBuilder builder = new StringBuilder();
            builder.append(" null as ");
            builder.append((String)this.get(i));
            columns[i] = builder.toString();
         } else {
            columns[i] = (String)this.get(i);
         }
      }

      return columns;
   }

   public ColumnList(Collection collection) {
      super(collection);
   }

   /**
    * Sizes the result in a first pass, then copies the arrays in order; a null array argument
    * throws NullPointerException.
    */
   public static String[] concat(String[]... arrays) {
      int total = 0;
      for(String[] array : arrays) {
         total += array.length;
      }

      String[] result = new String[total];
      int index = 0;

      for(String[] array : arrays) {
         int length = array.length;

         for(int i = 0; i < length; ++i) {
            result[index] = array[i];
            ++index;
         }
      }

      return result;
   }

   /**
    * Uses the same format as toString but takes an array; a null or empty array gives "*".
    */
   public static String join(String[] columns) {
      if(columns != null && columns.length != 0) {
         StringBuilder builder = new StringBuilder();
         for(String column : columns) {
            builder.append(column);
            builder.append(",");
         }

         return builder.substring(0, builder.length() - 1);
      }

      return "*";
   }
}
