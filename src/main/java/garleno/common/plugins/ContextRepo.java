/*
 * Maps each IConcurrencyContext to its ContextData, creating entries lazily and sharing one per
 * context so counts add up across callers.
 */
package garleno.common.plugins;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

class ContextRepo {

   private Map<IConcurrencyContext, ContextData> map = new HashMap<IConcurrencyContext, ContextData>();

   /**
    * Returns null for a null context.
    */
   public ContextData getContextData(IConcurrencyContext ctx) {
      ContextData result = null;
      if (ctx != null) {
         result = map.get(ctx);
         if (result == null) {
            result = createContextData(ctx);
         }
      }
      return result;
   }

   /**
    * Walks parents up to the root, adding each at the front so the list runs root-first; entries
    * are then built root-down so each gets its parent's data, reusing existing ones. A context met
    * twice means a parent cycle and raises IllegalArgumentException.
    */
   private ContextData createContextData(IConcurrencyContext ctx) {
      LinkedList<IConcurrencyContext> list = new LinkedList<IConcurrencyContext>();
      while (ctx != null) {
         if (list.contains(ctx)) {
            throw new IllegalArgumentException("Concurrency context loop detected!");
         }
         list.addFirst(ctx);
         ctx = ctx.getParent();
      }
      ContextData cd, last = null;
      for (IConcurrencyContext cc : list) {
         cd = map.get(cc);
         if (cd == null) {
            cd = new ContextData(cc, last);
            map.put(cc, cd);
         }
         last = cd;
      }
      return last;
   }

}
