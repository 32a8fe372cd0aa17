/*
 * Registers field notes as a document type: it supplies a fixed type id, a localized display name,
 * and a new FieldNotesView on each createView call.
 */
package garleno.api.groundspeak.ui;

import garleno.common.Messages;
import garleno.common.documents.IDocumentProvider;
import garleno.ui.views.View;

public class FieldNotesProvider implements IDocumentProvider {

   public static final String DOC_TYPE_ID = "garleno.document.field_notes";

   @Override
   public String getDocTypeId() {

      return DOC_TYPE_ID;
   }

   @Override
   public String getDocTypeName() {

      return Messages.getString("FieldNotesProvider.docTypeName");
   }

   @Override
   public View createView() {

      return new FieldNotesView();
   }
}
