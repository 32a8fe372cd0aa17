/*
 * Adapts field note rows to a Glazed Lists SWT table, laying out a view configuration of up to 19
 * logical columns. The constructor filters the configured columns into an ordered array. Every
 * per-column method first maps the visible table position to a logical index through that array,
 * then switches on that index. getColumnValue supplies the raw values. configure(TableItem) turns
 * them into cell text and native images, and keeps custom-drawn images in an ImageArray stored as
 * the item's data. configure(TableColumn) sets default widths and tooltips, and records later user
 * resizes back into the same column configs.
 */
package garleno.api.groundspeak.ui;

import ca.odell.glazedlists.gui.TableFormat;
import ca.odell.glazedlists.swt.TableColumnConfigurer;
import ca.odell.glazedlists.swt.TableItemConfigurer;

import garleno.api.groundspeak.mappers.GeocacheRating2ImageMapper;
import garleno.api.groundspeak.mappers.GeocacheSize2ImageMapper;
import garleno.common.Messages;
import garleno.common.data.FieldNoteItem;
import garleno.common.geocaching.SiteImageProviderService;
import garleno.common.geocaching.UserRatingUtils;
import garleno.common.ui.DisplayUtils;
import garleno.common.ui.ICustomDrawingConfigurer;
import garleno.common.ui.ImageArray;
import garleno.common.ui.dialogs.CharMetrics;
import garleno.common.ui.dialogs.WidgetSizeUtils;
import garleno.common.ui.preferences.PreferenceStoreManager;
import garleno.ui.views.TableColumnConfig;
import garleno.ui.views.TableViewConfig;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.beltelin.utils.AssertUtils;
import org.beltelin.utils.OSUtils;
import org.beltelin.utils.StringUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class FieldNoteItemTableFormat implements TableFormat<FieldNoteItem>,
   TableItemConfigurer<FieldNoteItem>, TableColumnConfigurer, ICustomDrawingConfigurer {

   private static final Log log = LogFactory.getLog(FieldNoteItemTableFormat.class);

   private static final SiteImageProviderService siteImageProvider = SiteImageProviderService
      .getInstance();

   private static final GeocacheSize2ImageMapper size2Image = new GeocacheSize2ImageMapper();

   private static final GeocacheRating2ImageMapper rating2Image = new GeocacheRating2ImageMapper();

   /**
    * Read once when the class loads; on Linux, convertString cuts text to its first line.
    */
   private static final boolean isLinux = OSUtils.isLinux();

   /**
    * Character-width measurements taken from the application shell, so default column widths can
    * be given as a number of characters.
    */
   private final CharMetrics charMetrics;

   /**
    * Visible columns in display order: entry i describes table column i, and its getIndex() is the
    * logical column 0..18 that every switch below tests.
    */
   private TableColumnConfig[] columns;

   /**
    * Formats the log date column; initDateFormat can replace it at any time.
    */
   private DateFormat df;

   public FieldNoteItemTableFormat(final TableViewConfig config) {

      AssertUtils.notNull(config, "Config");
      AssertUtils.notNull(config.getColumns(), "Config columns");

      charMetrics = WidgetSizeUtils.getCharMetrics(DisplayUtils.getShell());
      charMetrics.setMinSize(9, -1);
      initColumnConfig(config);
      // The pattern comes from the general preferences; if it is invalid, initDateFormat falls
      // back to a fixed pattern.
      initDateFormat(PreferenceStoreManager.getStore().getString(
         "garleno.preferences.general.date_format"));
   }

   private void initColumnConfig(final TableViewConfig config) {

      List<TableColumnConfig> tmp = new LinkedList<TableColumnConfig>();

      for (TableColumnConfig c : config.getColumns()) {
         // Null entries are skipped silently, and entries with an index outside 0..18 are logged
         // and dropped. Duplicate indices are not checked, so one logical column can appear twice.
         if (c != null) {
            if (c.getIndex() >= 0 && c.getIndex() < getAllColumnCount()) {
               tmp.add(c);
            }
            else {
               log.debug(String.format("Invalid configuration: %s. Column index out of range: %d",
                  config.getId(), c.getIndex()));
            }
         }
      }

      // If nothing valid remains, for example an empty or fully out-of-range column list, all 19
      // logical columns are used in natural order 0..18, each built from its index alone.
      if (tmp.size() == 0) {
         log.debug(String.format("Configuration rejected: %s", config.getId()));
         for (int i = 0; i < getAllColumnCount(); i++) {
            tmp.add(new TableColumnConfig(i));
         }
      }

      // The array length from here on is the visible column count that getColumnCount reports.
      columns = tmp.toArray(new TableColumnConfig[tmp.size()]);
   }

   /**
    * SimpleDateFormat throws on a malformed pattern (IllegalArgumentException) or a null one
    * (NullPointerException); both cases end in the fixed fallback pattern.
    */
   public void initDateFormat(final String format) {

      try {
         df = new SimpleDateFormat(format);
      }
      catch (Exception e) {
         df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
      }
   }

   protected int mapColumnIndex(final int column) {

      // Accepts only 0..columns.length-1; a logical index is never valid here, only a table
      // position.
      AssertUtils.checkArgument(column >= 0 && column < columns.length,
         "Column index out of range");
      return columns[column].getIndex();
   }

   protected int getColumnWidth(final int column) {

      AssertUtils.checkArgument(column >= 0 && column < columns.length,
         "Column index out of range");
      return columns[column].getWidth();
   }

   protected int getColumnMode(final int column) {

      AssertUtils.checkArgument(column >= 0 && column < columns.length,
         "Column index out of range");
      return columns[column].getMode();
   }

   /**
    * Mode 0 defers to the caller's default and mode 2 forces images. Any other mode gives text;
    * for example, mode 1 from FieldNotesTableViewUtils returns false.
    */
   protected boolean isColumnModeImage(final int column, final boolean defaultValue) {

      int mode = getColumnMode(column);

      // 0 = default mode, 2 = image mode
      if (mode == 0) {
         return defaultValue;
      }
      else if (mode == 2) {
         return true;
      }

      return false;
   }

   /**
    * Must match the cases 0..18 in every switch; initColumnConfig drops indices at or above this
    * count.
    */
   private int getAllColumnCount() {

      return 19;
   }

   @Override
   public int getColumnCount() {

      return columns.length;
   }

   @Override
   public String getColumnName(int column) {

      int col = mapColumnIndex(column);

      // The name is read at the table position, while the switch uses the logical index.
      final String name = columns[column].getName();

      // Each case passes the configured name together with a localized default to nvl. Logical
      // column 0 always gets an empty header, and configure(TableColumn) also gives it zero width.
      switch (col) {
      case 0:
         return "";
      case 1:
         return StringUtils.nvl(name, Messages.getString("FieldNotesViewConfig.col.status"));
      case 2:
         return StringUtils.nvl(name, Messages.getString("FieldNotesViewConfig.col.code"));
      case 3:
         return StringUtils.nvl(name, Messages.getString("FieldNotesViewConfig.col.name"));
      case 4:
         return StringUtils.nvl(name, Messages.getString("FieldNotesViewConfig.col.owner"));
      case 5:
         return StringUtils.nvl(name, Messages.getString("FieldNotesViewConfig.col.difficulty"));
      case 6:
         return StringUtils.nvl(name, Messages.getString("FieldNotesViewConfig.col.terrain"));
      case 7:
         return StringUtils.nvl(name, Messages.getString("FieldNotesViewConfig.col.size"));
      case 8:
         return StringUtils.nvl(name, Messages.getString("FieldNotesViewConfig.col.favorites"));
      case 9:
         return StringUtils.nvl(name, Messages.getString("FieldNotesViewConfig.col.hint"));
      case 10:
         return StringUtils.nvl(name, Messages.getString("FieldNotesViewConfig.col.logDate"));
      case 11:
         return StringUtils.nvl(name, Messages.getString("FieldNotesViewConfig.col.logType"));
      case 12:
         return StringUtils.nvl(name, Messages.getString("FieldNotesViewConfig.col.options"));
      case 13:
         return StringUtils.nvl(name, Messages.getString("FieldNotesViewConfig.col.comment"));
      case 14:
         return StringUtils.nvl(name, Messages.getString("FieldNotesViewConfig.col.tag"));
      case 15:
         return StringUtils.nvl(name, Messages.getString("FieldNotesViewConfig.col.rating"));
      case 16:
         return StringUtils.nvl(name, Messages.getString("FieldNotesViewConfig.col.ratingCount"));
      case 17:
         return StringUtils.nvl(name, Messages.getString("FieldNotesViewConfig.col.optRating"));
      case 18:
         return StringUtils.nvl(name, Messages.getString("FieldNotesViewConfig.col.optPassword"));
      }

      return null;
   }

   private String convertString(final String str) {

      return isLinux ? StringUtils.firstLine(str) : str;
   }

   @Override
   public Object getColumnValue(FieldNoteItem item, int column) {

      // Returns the item's raw property values. Text columns pass through convertString, and
      // logical column 0 has no value.
      int col = mapColumnIndex(column);

      switch (col) {
      case 0:
         return null;
      case 1:
         return item.getFieldNoteStatus();
      case 2:
         return convertString(item.getGeocacheCode());
      case 3:
         return convertString(item.getGeocacheName());
      case 4:
         return convertString(item.getGeocacheOwner());
      case 5:
         return item.getRatingDifficulty();
      case 6:
         return item.getRatingTerrain();
      case 7:
         return item.getSize();
      case 8:
         return item.getFavPoints();
      case 9:
         return convertString(item.getHint());
      case 10:
         return item.getLogDate();
      case 11:
         return item.getLogType();
      case 12:
         return item.getOptions();
      case 13:
         return convertString(item.getLogText());
      case 14:
         return convertString(item.getTag());
      case 15:
         return item.getRating();
      case 16:
         return item.getRatingVotes();
      case 17:
         return item.getOptRating();
      case 18:
         return convertString(item.getOptPassword());
      }

      return null;
   }

   /**
    * Returns text that overrides columnValue.toString() in configure, or null to keep the raw
    * value's text.
    */
   private String getColumnText(final FieldNoteItem item, final int column) {

      int col = mapColumnIndex(column);

      switch (col) {
      case 5:
         // In image mode the cell gets blank padding instead of the value's text, so only the
         // separately drawn image shows. The text is empty if the mapper gives no image; in text
         // mode it returns null, so the value's own text is used.
         if (isColumnModeImage(column, true)) {
            return getCustomColumnImage(item, column) != null ? "             " : "";
         }
         return null;
      case 6:
         if (isColumnModeImage(column, true)) {
            return getCustomColumnImage(item, column) != null ? "             " : "";
         }
         return null;
      case 7:
         if (isColumnModeImage(column, true)) {
            return getCustomColumnImage(item, column) != null ? "          " : "";
         }
         return null;
      case 10:
         // A null date gives null here, and getColumnValue is null too, so configure writes "".
         return item.getLogDate() != null ? df.format(item.getLogDate()) : null;
      case 12:
         // Padding width follows the option value: 0 gives "", 1 or 2 give four spaces, and any
         // other value, such as 3, gives seven.
         switch (item.getOptions()) {
         case 0:
            return "";
         case 1:
         case 2:
            return "    ";
         default:
            return "       ";
         }
      case 15:
         return UserRatingUtils.getLabelByRating(item.getRating());
      case 17:
         return UserRatingUtils.getLabelByRating(item.getOptRating());
      }

      return null;
   }

   /**
    * These are native SWT cell images: the site icon beside the code and the cache type image
    * beside the name. Every other column returns null, which clears any image set before.
    */
   private Image getColumnImage(final FieldNoteItem item, final int column) {

      int col = mapColumnIndex(column);

      switch (col) {
      case 2:
         return siteImageProvider.getSiteIcon(item.getSite(), null);
      case 3:
         return siteImageProvider.getGeocacheTypeImage(item.getSite(), item.getType(), null);
      }

      return null;
   }

   /**
    * These images are meant for custom drawing rather than SWT's own cell image. Columns 5 to 7
    * give null when the column is in text mode.
    */
   private Image getCustomColumnImage(final FieldNoteItem item, final int column) {

      int col = mapColumnIndex(column);

      switch (col) {
      case 5:
         if (isColumnModeImage(column, true)) {
            return rating2Image.getMappedValue(item.getRatingDifficulty(), null);
         }
         return null;
      case 6:
         if (isColumnModeImage(column, true)) {
            return rating2Image.getMappedValue(item.getRatingTerrain(), null);
         }
         return null;
      case 7:
         if (isColumnModeImage(column, true)) {
            return size2Image.getMappedValue(item.getSize(), null);
         }
         return null;
      case 12:
         return FieldNoteOptionsUtils.getOptionsImage(item.getOptions());
      }

      return null;
   }

   @Override
   public boolean isCustomDrawn(int column) {

      // Columns 5 to 7 are custom drawn only in image mode, with mode 0 counting as image. The
      // options column 12 is always custom drawn. For example, column 5 set to mode 1 returns
      // false.
      int col = mapColumnIndex(column);

      switch (col) {
      case 5:
      case 6:
      case 7:
         return isColumnModeImage(column, true);
      case 12:
         return true;
      default:
         return false;
      }
   }

   @Override
   public void configure(TableItem tableItem, FieldNoteItem item, Object columnValue, int row,
      int column) {

      // Text from getColumnText wins; otherwise the raw value's text is used, with null shown as
      // empty.
      final String text = getColumnText(item, column);

      if (text != null) {
         tableItem.setText(column, text);
      }
      else {
         tableItem.setText(column, columnValue == null ? "" : columnValue.toString());
      }

      // Called for every column, so columns without a native image are reset to null.
      tableItem.setImage(column, getColumnImage(item, column));

      // One ImageArray per row, sized to the visible column count, is created on first need and
      // then shared by all that row's columns. Any other object in the item's data is replaced. A
      // missing image is stored as null.
      if (isCustomDrawn(column)) {
         Image image = getCustomColumnImage(item, column);
         Object data = tableItem.getData();
         ImageArray images;
         if (data instanceof ImageArray) {
            images = (ImageArray) data;
         }
         else {
            images = new ImageArray(getColumnCount());
            tableItem.setData(images);
         }
         images.setImage(column, image);
      }
   }

   @Override
   public void configure(final TableColumn tc, final int column) {

      int col = mapColumnIndex(column);

      // A stored width above zero wins over the defaults below. For example, the code column with
      // no stored width gets charMetrics.getWidth(11) + 16.
      final int width = columns[column].getWidth();

      // These are the defaults for every column; only logical column 0 turns them off.
      tc.setMoveable(true);
      tc.setResizable(true);

      switch (col) {
      case 0:
         tc.setWidth(0);
         tc.setMoveable(false);
         tc.setResizable(false);
         break;
      case 1:
         tc.setWidth(width > 0 ? width : charMetrics.getWidth(10));
         tc.setToolTipText(Messages.getString("FieldNotesViewConfig.desc.status"));
         break;
      case 2:
         tc.setWidth(width > 0 ? width : (charMetrics.getWidth(11) + 16)); // 16 = icon
                                                                           // width
         tc.setToolTipText(Messages.getString("FieldNotesViewConfig.desc.code"));
         break;
      case 3:
         tc.setWidth(width > 0 ? width : (charMetrics.getWidth(28) + 16)); // 16 = icon
                                                                           // width
         tc.setToolTipText(Messages.getString("FieldNotesViewConfig.desc.name"));
         break;
      case 4:
         tc.setWidth(width > 0 ? width : charMetrics.getWidth(12));
         tc.setToolTipText(Messages.getString("FieldNotesViewConfig.desc.owner"));
         break;
      case 5:
         tc.setWidth(width > 0 ? width : 80); // Specific width for images!
         tc.setToolTipText(Messages.getString("FieldNotesViewConfig.desc.difficulty"));
         break;
      case 6:
         tc.setWidth(width > 0 ? width : 80); // Specific width for images!
         tc.setToolTipText(Messages.getString("FieldNotesViewConfig.desc.terrain"));
         break;
      case 7:
         tc.setWidth(width > 0 ? width : 80); // Specific width for images!
         tc.setToolTipText(Messages.getString("FieldNotesViewConfig.desc.size"));
         break;
      case 8:
         tc.setAlignment(SWT.RIGHT);
         tc.setWidth(width > 0 ? width : charMetrics.getWidth(5));
         tc.setToolTipText(Messages.getString("FieldNotesViewConfig.desc.favorites"));
         break;
      case 9:
         tc.setWidth(width > 0 ? width : charMetrics.getWidth(10));
         tc.setToolTipText(Messages.getString("FieldNotesViewConfig.desc.hint"));
         break;
      case 10:
         tc.setWidth(width > 0 ? width : charMetrics.getWidth(17));
         tc.setToolTipText(Messages.getString("FieldNotesViewConfig.desc.logDate"));
         break;
      case 11:
         tc.setWidth(width > 0 ? width : charMetrics.getWidth(12));
         tc.setToolTipText(Messages.getString("FieldNotesViewConfig.desc.logType"));
         break;
      case 12:
         tc.setWidth(width > 0 ? width : charMetrics.getWidth(6)); // Specific width for images!
         tc.setToolTipText(Messages.getString("FieldNotesViewConfig.desc.options"));
         break;
      case 13:
         tc.setWidth(width > 0 ? width : charMetrics.getWidth(30));
         tc.setToolTipText(Messages.getString("FieldNotesViewConfig.desc.comment"));
         break;
      case 14:
         tc.setWidth(width > 0 ? width : charMetrics.getWidth(12));
         tc.setToolTipText(Messages.getString("FieldNotesViewConfig.desc.tag"));
         break;
      case 15:
         tc.setWidth(width > 0 ? width : charMetrics.getWidth(11));
         tc.setToolTipText(Messages.getString("FieldNotesViewConfig.desc.rating"));
         break;
      case 16:
         tc.setAlignment(SWT.RIGHT);
         tc.setWidth(width > 0 ? width : charMetrics.getWidth(6));
         tc.setToolTipText(Messages.getString("FieldNotesViewConfig.desc.ratingCount"));
         break;
      case 17:
         tc.setWidth(width > 0 ? width : charMetrics.getWidth(11));
         tc.setToolTipText(Messages.getString("FieldNotesViewConfig.desc.optRating"));
         break;
      case 18:
         tc.setWidth(width > 0 ? width : charMetrics.getWidth(11));
         tc.setToolTipText(Messages.getString("FieldNotesViewConfig.desc.optPassword"));
         break;
      }

      // Added after the width is set, so the initial setWidth is not recorded. Later resizes store
      // the new pixel width as the user width of the config at this table position.
      tc.addControlListener(new ControlListener() {

         @Override
         public void controlResized(ControlEvent e) {

            if (e.widget instanceof TableColumn) {
               TableColumn tc = (TableColumn) e.widget;
               int width = tc.getWidth();
               columns[column].setUserWidth(width);
            }
         }

         // Column moves are not recorded.
         @Override
         public void controlMoved(ControlEvent e) {

         }
      });
   }
}
