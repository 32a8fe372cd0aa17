/*
 * Downloads the user's field notes from the GC site into a list that the caller shares, and can
 * then fill in per-cache details. execute clears the list, fetches the notes, adds them, removes
 * duplicates and applies the import options. It then asks whether to fetch details for all new
 * notes. If the user declines, details are still fetched for notes that came back with no log
 * type. getDetails runs the per-item detail calls with progress and cancel checks, and calls done
 * when it finishes. Errors from either stage reach the same catch blocks in execute.
 */
package garleno.api.groundspeak.ui.actions;

import garleno.api.groundspeak.GcWebService;
import garleno.common.Messages;
import garleno.common.app.UserProfile;
import garleno.common.data.FieldNoteItem;
import garleno.common.fieldnotes.FieldNoteImportUtils;
import garleno.common.geocaching.GeocacheSite;
import garleno.common.plugins.AbstractAsyncAction;
import garleno.common.plugins.IConcurrencyContext;
import garleno.common.ui.DialogUtils;
import garleno.common.ui.MessageUtils;
import garleno.common.ws.LoginRequiredException;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.beltelin.utils.AssertUtils;
import org.beltelin.utils.StringUtils;
import org.eclipse.core.runtime.IProgressMonitor;

public class GetFieldNotesAction extends AbstractAsyncAction
{
	private static final Log log = LogFactory.getLog(GetFieldNotesAction.class);
	
    private final UserProfile profile;
    /**
     * Shared with the caller and changed in place. It must be non-null even though only profile is
     * checked.
     */
    private List<FieldNoteItem> items;
	
	public GetFieldNotesAction(UserProfile profile, List<FieldNoteItem> items)
	{
		AssertUtils.notNull(profile, "profile");
		
        this.profile = profile;
        this.items = items;
	}

	@Override
    public String getTaskName()
    {
        return Messages.getString("GetFieldNotesAction.taskName");
    }
	
	@Override
    public IConcurrencyContext getConcurrencyContext()
    {
        return null;
    }

    @Override
	public void execute()
	{
		log.debug("Getting field notes...");
		
        try (GcWebService ws = new GcWebService(profile))
        {
            getAsyncContext().getMonitor().beginTask(getTaskName(), IProgressMonitor.UNKNOWN);
            
            // Cleared first, so a failed or null fetch leaves the caller with an empty list.
            items.clear();
            
            List<FieldNoteItem> newItems = ws.getFieldNotes(getAsyncContext());
            
            if (newItems != null)
            {
                items.addAll(newItems);
                
                // Deduplication covers the full list, but option handling and the detail step
                // below work only on the freshly fetched notes.
                FieldNoteImportUtils.deduplicateFieldNotes(items);
                FieldNoteImportUtils.handleOptions(newItems);
                
                if (newItems.size() > 0)
                {
                    // The question is asked only when at least one note came back. An empty result
                    // ends quietly.
                    boolean confirm = DialogUtils.showConfirm(Messages.getString("GetFieldNotesAction.confirmGetDetails"));
                    
                    if (confirm)
                    {
                        getDetails(ws, newItems);
                    }
                    else
                    {
                        // Example: four notes arrive, the user declines, and one of them has a
                        // null log type. The info message is shown once, and details are fetched
                        // for that one note only.
                        List<FieldNoteItem> incompleteItems = new LinkedList<>();
                                
                        for (FieldNoteItem item : newItems)
                        {
                            if (item.getLogType() == null)
                            {
                                incompleteItems.add(item);
                            }
                        }
                        
                        if (incompleteItems.size() > 0)
                        {
                            DialogUtils.showInfo(Messages.getString("GetFieldNotesAction.infoIncompleteItems"));
                            
                            getDetails(ws, incompleteItems);
                        }
                    }
                }
            }
            
            log.debug("Getting field notes done.");
		}
        catch (IOException e)
        {
            log.debug("Error", e);
            MessageUtils.showIOException(e);
        }
        catch (LoginRequiredException e)
        {
            log.debug("Error", e);
            profile.removeSiteProfile(GeocacheSite.GC);
            MessageUtils.showLoginRequiredError(e);
        }
	}

    /**
     * The items parameter hides the field of the same name and may be a subset of it. IO and login
     * exceptions pass up to execute, where they are handled as for the first fetch.
     */
    private void getDetails(GcWebService ws, List<FieldNoteItem> items) throws IOException, LoginRequiredException
    {
        try
        {
            // The total equals the number of items, and each finished item adds one, so the bar
            // fills only if no cancel happens.
            getAsyncContext().getMonitor().beginTask(Messages.getString("GetFieldNotesAction.taskNameDetails"), items.size());
            
            for (FieldNoteItem item : items)
            {
                // Cancelling returns at once. The finally block still calls done, and items
                // already handled keep their details.
                if (isCanceled())
                {
                    return;
                }
                
                // The label uses the cache name, or the code if there is no name, or the fixed
                // unknown-cache text if neither is set.
                getAsyncContext().getMonitor().subTask(StringUtils.coalesce(item.getGeocacheName(), item.getGeocacheCode(), Messages.getString("GetFieldNotesAction.unknownCacheName")));
                ws.getFieldNoteDetails(getAsyncContext(), item);
                // The change notice comes after the detail call, once the item has been updated.
                item.notifyChange();
                getAsyncContext().getMonitor().worked(1);
            }
        }
        finally
        {
            // Runs on normal end, on cancel and on an exception.
            done();
        }
    }
}
