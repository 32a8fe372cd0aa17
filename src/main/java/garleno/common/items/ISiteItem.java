package garleno.common.items;

import garleno.common.data.IDataItem;

/**
 * Interface for objects belonging to particular website.
 */
public interface ISiteItem extends IDataItem {

    /**
     * Together with getSrcId, this identifies the item within its source website.
     */
    public String getSite();

    public String getSrcId();
}
