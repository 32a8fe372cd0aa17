/*
 * Supplies the table view configurations offered for a given document type id.
 */
package garleno.common.ui;

import garleno.ui.views.TableViewConfig;

import java.util.List;

public interface ITableViewConfigProvider {

    public List<TableViewConfig> getTableViewConfig(String docTypeId);
    
}
