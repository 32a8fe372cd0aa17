package garleno.common.data.parsers;

import garleno.common.plugins.IPlugin;

/**
 * Interface for data parser plugins.
 * 
 */
public interface IDataParserPlugin extends IPlugin
{
    /**
     * Returns data parser meta describing supported parsers.
     */
    DataParserMeta[] getDataParserMeta();
}
