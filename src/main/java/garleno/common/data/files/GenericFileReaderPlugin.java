package garleno.common.data.files;

import garleno.common.actions.IActionContext;
import garleno.common.data.DataModelUtils;
import garleno.common.data.DataReaderContext;
import garleno.common.data.parsers.GenericParser;
import garleno.common.data.parsers.UserParser;
import garleno.common.data.parsers.XmlParser;
import garleno.common.ui.MessageUtils;

import java.io.FileInputStream;
import java.io.InputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.beltelin.utils.IOUtils;

/**
 * Generic file reader. Delegates XML parsing to generic parser.
 * 
 */
public abstract class GenericFileReaderPlugin implements IFileReaderAsyncPlugin
{
    /** Logger. */
    private static final Log log = LogFactory.getLog(GenericFileReaderPlugin.class);

    /**
     * args must be non-null, since its filename is read before the try. The first element with a
     * registered parser decides the format. Errors are logged and shown, and the task is marked
     * done either way.
     */
    @Override
    public void readFile(IActionContext ctx, ReadFileArgs args)
    {
        String msg = String.format("Reading file: %s...", args.getFilename());
        log.debug(msg);
        ctx.beginTask(msg);

        // Parsers created for this read put their items into this context's store, which is
        // flushed below.
        DataReaderContext readerContext = new DataReaderContext(ctx, DataModelUtils.getDataStore(ctx));

        InputStream is = null;
        try
        {
            GenericParser parser = new GenericParser(readerContext);
            is = new FileInputStream(args.getFilename());

            XmlParser.parse(is, parser);

            UserParser rootParser = parser.getRootParser();

            // No element matched a registered parser, so nothing was read.
            if (rootParser == null)
            {
                log.debug("File format not supported.");
            }
            else
            {
                int size = readerContext.getDataStore().getCounter();
                log.debug(String.format("%s: items loaded: %d", rootParser.getClass().getName(), size));
            }
        }
        catch (Exception e)
        {
            // Parse and I/O errors are shown, so a failed or partial read is not taken for a
            // whole one.
            log.debug("Exception", e);
            MessageUtils.showException(e);
        }
        finally
        {
            // Flush even after an error, so items put before the failure are flushed too.
            IOUtils.close(is);
            readerContext.getDataStore().flush();
        }

        ctx.done();
    }
}
