/*
 * Creates one placeholder field note for each of the user's own geocaches on the GC site, skipping
 * events, and puts them into a list that the caller shares. execute opens a GcWebService, clears
 * the shared list, fetches the owned caches and turns each non-event cache into a write-note item
 * dated now. It then reports how many notes were made and how many events were skipped. Last, it
 * removes duplicates from the full list and runs the import option handling on the new items. An
 * IO error is reported to the user. A login error also drops the GC site profile from the user
 * profile.
 */
package garleno.api.groundspeak.ui.actions;

import garleno.api.groundspeak.GcWebService;
import garleno.common.Messages;
import garleno.common.app.UserProfile;
import garleno.common.data.FieldNoteItem;
import garleno.common.data.FieldNoteType;
import garleno.common.data.GeocacheItem;
import garleno.common.fieldnotes.FieldNoteImportUtils;
import garleno.common.geocaching.GeocacheLogType;
import garleno.common.geocaching.GeocacheSite;
import garleno.common.plugins.AbstractAsyncAction;
import garleno.common.plugins.IConcurrencyContext;
import garleno.common.ui.DialogUtils;
import garleno.common.ui.MessageUtils;
import garleno.common.ws.LoginRequiredException;

import java.io.IOException;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.beltelin.utils.AssertUtils;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Runs in the background through AbstractAsyncAction and changes the caller's items list in place
 * rather than returning a result.
 */
public class CreateFieldNotesAction extends AbstractAsyncAction
{
	private static final Log log = LogFactory.getLog(CreateFieldNotesAction.class);
	
    private final UserProfile profile;
    private List<FieldNoteItem> items;
	
	/**
	 * Only profile is checked for null; items must also be non-null, because execute clears it and
	 * adds to it.
	 */
	public CreateFieldNotesAction(UserProfile profile, List<FieldNoteItem> items)
	{
		AssertUtils.notNull(profile, "profile");
		
        this.profile = profile;
        this.items = items;
	}

	@Override
    public String getTaskName()
    {
        return Messages.getString("CreateFieldNotesAction.taskName");
    }
	
	@Override
    public IConcurrencyContext getConcurrencyContext()
    {
        return null;
    }

    @Override
	public void execute()
	{
		log.debug("Creating field notes...");
		
        // Try-with-resources closes the web service on every path, including the two caught
        // exceptions.
        try (GcWebService ws = new GcWebService(profile))
        {
            getAsyncContext().getMonitor().beginTask(Messages.getString("CreateFieldNotesAction.gettingOwnGeocaches"), IProgressMonitor.UNKNOWN);
            
            // The list is cleared before the fetch, so if the fetch throws or returns null the
            // caller is left with an empty list.
            items.clear();
            
            List<GeocacheItem> geocaches = ws.getMyCaches(getAsyncContext());
            
            int countEvents = 0;
            
            // With a null result nothing is added and no dialog is shown; the end of the try block
            // is still reached.
            if (geocaches != null)
            {
                List<FieldNoteItem> newItems = new LinkedList<FieldNoteItem>();
               
                for (GeocacheItem gc : geocaches)
                {
                    // A cache with a null type is not counted as an event, so it still gets a
                    // field note.
                    if ((gc.getType() != null) && (gc.getType().isEvent()))
                    {
                        countEvents++;
                    }
                    else
                    {
                        FieldNoteItem meta = new FieldNoteItem();
                        meta.setFieldNoteType(FieldNoteType.FILE);
                        meta.setSite(GeocacheSite.GC);
                        meta.setType(gc.getType());
                        meta.setGeocacheCode(gc.getCode());
                        meta.setGeocacheName(gc.getName());
                        meta.setGeocacheOwner(gc.getOwner());
                        // Every note gets the current time as its log date and WRITE_NOTE as its
                        // log type.
                        meta.setLogDate(new Date());
                        meta.setLogType(GeocacheLogType.WRITE_NOTE);
                        
                        newItems.add(meta);
                    }
                }
                
                items.addAll(newItems);
                
                // Example: five owned caches with two events give three new notes, one "created"
                // info for 3, and one "skipped" info for 2. With five events and nothing else, the
                // warning shows first and then the skipped info.
                if (newItems.size() > 0)
                {
                    DialogUtils.showInfo(String.format(Messages.getString("CreateFieldNotesAction.fieldNotesCreated"), newItems.size()));
                }
                else
                {
                    DialogUtils.showWarning(Messages.getString("CreateFieldNotesAction.noFieldNotesCreated"));
                }
                
                if (countEvents > 0)
                {
                    DialogUtils.showInfo(String.format(Messages.getString("CreateFieldNotesAction.eventsSkipped"), countEvents));
                }
                                
                // Deduplication runs on the whole shared list after the additions, while option
                // handling gets only newItems. The counts shown above are taken before
                // deduplication.
                FieldNoteImportUtils.deduplicateFieldNotes(items);
                FieldNoteImportUtils.handleOptions(newItems);
            }
            
            log.debug("Creating field notes done.");
		}
        catch (IOException e)
        {
            log.debug("Error", e);
            MessageUtils.showIOException(e);
        }
        catch (LoginRequiredException e)
        {
            log.debug("Error", e);
            // The stored GC site profile is dropped before the error is shown.
            profile.removeSiteProfile(GeocacheSite.GC);
            MessageUtils.showLoginRequiredError(e);
        }
	}
}
